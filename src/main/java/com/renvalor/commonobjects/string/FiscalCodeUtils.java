/*
 * Checks a 16-character fiscal code in three stages and reports the first stage that fails through
 * the given IErrorInfo, using localized strings from the Context. The input is trimmed and
 * upper-cased, then its length is checked. Next, a regular expression checks which positions hold
 * letters and which hold characters from 0-9LMNPQRSTUV. Finally, a check character is computed
 * from the first 15 characters with the two lookup tables and compared with the last one. The
 * tables are filled once in static initializers and are only read afterwards.
 */
package com.renvalor.commonobjects.string;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FiscalCodeUtils {

    /**
     * The sequence is six letters, then two characters from the digit-or-LMNPQRSTUV set, a letter,
     * two more, a letter, three more, and a final letter. The lowercase ranges do not matter
     * because validate upper-cases the input first.
     */
    private static final String PATTERN = "^[A-Za-z]{6}[0-9LMNPQRSTUV]{2}[A-Za-z][0-9LMNPQRSTUV]{2}[A-Za-z][0-9LMNPQRSTUV]{3}[A-Za-z]$";
    private static final int FIXED_LENGTH = 16;

    /**
     * Gives the value added to the sum for a character at an even 1-based position (index 1, 3,
     * ... 13). Digits give 0-9 and the letters A-Z give 0-25.
     */
    @SuppressLint("UseSparseArrays")
	private static final Map<Character, Integer> even_map = new HashMap<>();
    static {
        even_map.put('0', 0);
        even_map.put('1', 1);
        even_map.put('2', 2);
        even_map.put('3', 3);
        even_map.put('4', 4);
        even_map.put('5', 5);
        even_map.put('6', 6);
        even_map.put('7', 7);
        even_map.put('8', 8);
        even_map.put('9', 9);
        even_map.put('A', 0);
        even_map.put('B', 1);
        even_map.put('C', 2);
        even_map.put('D', 3);
        even_map.put('E', 4);
        even_map.put('F', 5);
        even_map.put('G', 6);
        even_map.put('H', 7);
        even_map.put('I', 8);
        even_map.put('J', 9);
        even_map.put('K', 10);
        even_map.put('L', 11);
        even_map.put('M', 12);
        even_map.put('N', 13);
        even_map.put('O', 14);
        even_map.put('P', 15);
        even_map.put('Q', 16);
        even_map.put('R', 17);
        even_map.put('S', 18);
        even_map.put('T', 19);
        even_map.put('U', 20);
        even_map.put('V', 21);
        even_map.put('W', 22);
        even_map.put('X', 23);
        even_map.put('Y', 24);
        even_map.put('Z', 25);
    }

    /**
     * Gives the value added to the sum for a character at an odd 1-based position (index 0, 2, ...
     * 14). It holds the same 36 keys as even_map.
     */
    private static final Map <Character, Integer> odd_map = new HashMap<>();
    static {
        odd_map.put('0', 1);
        odd_map.put('1', 0);
        odd_map.put('2', 5);
        odd_map.put('3', 7);
        odd_map.put('4', 9);
        odd_map.put('5', 13);
        odd_map.put('6', 15);
        odd_map.put('7', 17);
        odd_map.put('8', 19);
        odd_map.put('9', 21);
        odd_map.put('A', 1);
        odd_map.put('B', 0);
        odd_map.put('C', 5);
        odd_map.put('D', 7);
        odd_map.put('E', 9);
        odd_map.put('F', 13);
        odd_map.put('G', 15);
        odd_map.put('H', 17);
        odd_map.put('I', 19);
        odd_map.put('J', 21);
        odd_map.put('K', 2);
        odd_map.put('L', 4);
        odd_map.put('M', 18);
        odd_map.put('N', 20);
        odd_map.put('O', 11);
        odd_map.put('P', 3);
        odd_map.put('Q', 6);
        odd_map.put('R', 8);
        odd_map.put('S', 12);
        odd_map.put('T', 14);
        odd_map.put('U', 16);
        odd_map.put('V', 10);
        odd_map.put('W', 22);
        odd_map.put('X', 25);
        odd_map.put('Y', 24);
        odd_map.put('Z', 23);
    }

    /**
     * The fiscal code is from the Italy govt
     *
     * @param iFiscalCode proposed
     * @return true or false
     */
	public static boolean validate(String iFiscalCode, Context context, IErrorInfo info) {
        boolean isValid = true;
		// Trimming happens before the length check, so surrounding spaces are tolerated.
		// Upper-casing makes lowercase input work with the map keys and with the final comparison.
		iFiscalCode = iFiscalCode != null ? iFiscalCode.trim().toUpperCase() : null;
		// Each failing stage adds exactly one message and skips the later stages, so a call adds
		// at most one error to info.
		if (StringUtilities.isEmpty(iFiscalCode) || iFiscalCode.length() != FIXED_LENGTH) {
			info.addError(context.getString(R.string.fiscal_code_wrong_string_length));
            isValid = false;
        } else {
            // check regular expression constraint
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(iFiscalCode);
            if (!matcher.matches()) {
                info.addError(context.getString(R.string.fiscal_code_wrong_formatting));
                isValid = false;
            } else {
                int sum = 0;
                boolean insertOk = true;
                // check condition odd/even
                for (int i = 0; i < iFiscalCode.length() - 1; i++) {
                    // i + 1 is the 1-based position. Index 0 is position 1, which is odd and uses
                    // odd_map, while index 1 is position 2 and uses even_map.
                    if ((i + 1) % 2 == 0) {
                        if (even_map.containsKey(iFiscalCode.charAt(i))) {
                            sum += even_map.get(iFiscalCode.charAt(i));
                        } else {
                            insertOk = false;
                            break;
                        }
                    } else {
                        if (odd_map.containsKey(iFiscalCode.charAt(i))) {
                            sum += odd_map.get(iFiscalCode.charAt(i));
                        } else {
                            insertOk = false;
                            break;
                        }
                    }
				}
                if (!insertOk ||
                        ((sum % 26) + 65) != iFiscalCode.charAt(15)) {
                    info.addError(context.getString(R.string.fiscal_code_invalid_checksum));
                    isValid = false;
                }
			}
		}
		return isValid;
	}

}
