/*
 * Numeric helpers with no shared state: round a double half-up to a given number of decimals, and
 * turn size text such as "20MB" into a byte count using powers of 1024.
 */
package com.renvalor.commonobjects.math;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtilities {

    public static double round(double value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException();
        }

        // Starts from the double's exact binary value rather than its printed text, so half-up
        // rounding acts on that expansion.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, RoundingMode.HALF_UP);

        return bd.doubleValue();
    }

    public static long toBytes(String fileSizeString) {

        Pattern pattern = Pattern.compile("([\\d.]+)([GMK]B)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(fileSizeString);

        Map<String, Integer> powerMap = new HashMap<>();
        powerMap.put("GB", 3);
        powerMap.put("MB", 2);
        powerMap.put("KB", 1);

        long returnValue = -1;

        // find takes the first number written directly before a unit, anywhere in the text.
        // "1.5mb" gives 1.5 × 1024² = 1572864, "1.5 MB" with a space gives -1, and "1.2.3KB"
        // matches but makes the BigDecimal constructor throw.
        if (matcher.find()) {
            String number = matcher.group(1);
            int pow = powerMap.get(matcher.group(2).toUpperCase());

            BigDecimal bytes = new BigDecimal(number);
            bytes = bytes.multiply(BigDecimal.valueOf(1024).pow(pow));

            // longValue drops any fraction, so "0.001KB" (1.024 bytes) yields 1.
            returnValue = bytes.longValue();
        }

        return returnValue;
    }
}
