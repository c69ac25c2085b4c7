package com.renvalor.commonobjects.types.byref;

/**
 * A boolean that a callee can set for its caller.
 */
public class BooleanByRef {

    private boolean value;

    public BooleanByRef(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
