package com.renvalor.commonobjects.badge;

import java.math.BigInteger;

/**
 * Converts a badge's NFC UID, read as hex text, into the number that badge readers print.
 */
public class Badge {

    /** The UID bytes in the order read, as an unsigned decimal number. */
    public static final int DECODE_DECIMAL = 0;
    /** The UID bytes in reverse order, as an unsigned decimal number (readers of the TMC kind). */
    public static final int DECODE_DECIMAL_REVERSED = 1;

    private Badge() {
    }

    public static String decodeUID(String uid, int mode) {
        String hex = uid.trim().replace(":", "").replace(" ", "");
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("invalid UID " + uid);
        }
        switch (mode) {
            case DECODE_DECIMAL:
                return new BigInteger(hex, 16).toString();
            case DECODE_DECIMAL_REVERSED:
                StringBuilder reversed = new StringBuilder();
                for (int i = hex.length() - 2; i >= 0; i -= 2) {
                    reversed.append(hex, i, i + 2);
                }
                return new BigInteger(reversed.toString(), 16).toString();
            default:
                throw new IllegalArgumentException("unknown UID decoding " + mode);
        }
    }
}
