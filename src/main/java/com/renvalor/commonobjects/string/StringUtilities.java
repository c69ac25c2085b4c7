/*
 * Stateless static helpers for text: null-tolerant checks, joining, quoting, padding and character
 * stripping, error text, CRC-32 checksums, hex decoding and number formatting. The two number
 * formatters share formatDecimal with different minimum fraction digits, and strip chains the
 * start and end strippers.
 */
package com.renvalor.commonobjects.string;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Static string helpers: emptiness and equality checks, joins, SQL quoting, padding and number
 * formatting.
 */
public class StringUtilities {

    private StringUtilities() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean Equal(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The separator goes only between items: ", " over [a, b, c] gives "a, b, c"; a null iterable
     * gives "" and a null item is appended as "null".
     */
    public static String join(String separator, Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    /**
     * Joins the non-empty values with a newline, so that a filter can match any one of them.
     */
    public static String join4filter(Iterable<String> values) {
        // Null and empty values are dropped, so [a, "", null, b] gives a and b on two lines; a
        // null iterable throws NullPointerException.
        ArrayList<String> notEmpty = new ArrayList<>();
        for (String value : values) {
            if (!isEmpty(value)) {
                notEmpty.add(value);
            }
        }
        return join("\n", notEmpty);
    }

    /**
     * SQL string literal: the value in single quotes, inner quotes doubled.
     */
    public static String quoteSimple(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    public static String quoteDouble(String value) {
        // Unlike quoteSimple, inner double quotes are escaped with a backslash; a null value gives
        // two quotes with nothing between.
        return "\"" + (value == null ? "" : value.replace("\"", "\\\"")) + "\"";
    }

    public static String AddTrailingDelimiter(String path) {
        if (path == null) {
            return "/";
        }
        return path.endsWith("/") ? path : path + "/";
    }

    public static String repeat(String value, int count) {
        StringBuilder sb = new StringBuilder();
        // A count of zero or less gives an empty string.
        for (int i = 0; i < count; i++) {
            sb.append(value);
        }
        return sb.toString();
    }

    public static String repeat(char value, int count) {
        return repeat(String.valueOf(value), count);
    }

    public static String leftPad(String value, int length, char padding) {
        String text = value == null ? "" : value;
        // Pads on the left only when too short: ("42", 5, '0') gives "00042"; longer text is
        // returned whole, not cut.
        return text.length() >= length ? text : repeat(padding, length - text.length()) + text;
    }

    public static String strip(String value, String chars) {
        // chars is a set of characters, not a substring: ("--a-b--", "-") gives "a-b"; null or
        // empty input is returned as it is.
        return stripEnd(stripStart(value, chars), chars);
    }

    public static String stripStart(String value, String chars) {
        if (isEmpty(value)) {
            return value;
        }
        int start = 0;
        while (start < value.length() && chars.indexOf(value.charAt(start)) >= 0) {
            start++;
        }
        return value.substring(start);
    }

    private static String stripEnd(String value, String chars) {
        if (isEmpty(value)) {
            return value;
        }
        int end = value.length();
        while (end > 0 && chars.indexOf(value.charAt(end - 1)) >= 0) {
            end--;
        }
        return value.substring(0, end);
    }

    public static String capitalize(String value) {
        if (isEmpty(value)) {
            return value;
        }
        // Only the first character changes, upper-cased by the default locale's rules.
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    public static String formatError(int code, String message) {
        // (404, "Not found") gives "[404] Not found"; Locale.ROOT keeps the number in ASCII
        // digits.
        return String.format(Locale.ROOT, "[%1$d] %2$s", code, message == null ? "" : message);
    }

    public static long crc32Site(String site) {
        CRC32 crc = new CRC32();
        // Checksums the UTF-8 bytes, with null treated as the empty string; the unsigned 32-bit
        // result is returned in a long.
        crc.update((site == null ? "" : site).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd length hex string");
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            // High digit times 16 plus low: "FF" gives 255, stored as the byte -1, and "0a" gives
            // 10.
            data[i / 2] = (byte) ((hi << 4) + lo);
        }
        return data;
    }

    public static String FormatCurrencyValue(double value, int decimals) {
        // Always exactly decimals fraction digits: 1234.5 with 2 gives "1,234.50" in an English
        // locale.
        return formatDecimal(value, decimals, decimals);
    }

    public static String FormatExchangeRateValue(double value, int decimals) {
        // At least one and at most decimals fraction digits: with 4, 1.2 gives "1.2" and 1.23456
        // gives "1.2346".
        return formatDecimal(value, 1, decimals);
    }

    private static String formatDecimal(double value, int minDecimals, int maxDecimals) {
        // Grouping and decimal symbols follow the default locale; the 0 in the pattern keeps a
        // leading zero, so 0.5 prints as "0.5".
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setMinimumFractionDigits(minDecimals);
        format.setMaximumFractionDigits(maxDecimals);
        return format.format(value);
    }
}
