package com.renvalor.commonobjects.exceptions;

/**
 * Thrown where the code reaches a state that its callers must never produce.
 */
public class IllegalConditionException extends RuntimeException {

    public IllegalConditionException(String message) {
        super(message);
    }

    public static void throwNew() {
        throw new IllegalConditionException("illegal condition");
    }

    public static void throwNew(String message) {
        throw new IllegalConditionException(message);
    }

    public static void throwNew(String format, Object... args) {
        throw new IllegalConditionException(String.format(format, args));
    }
}
