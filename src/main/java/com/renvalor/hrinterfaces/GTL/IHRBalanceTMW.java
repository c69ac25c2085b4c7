package com.renvalor.hrinterfaces.GTL;

/**
 * A balance movement of a teamwork budget.
 */
public interface IHRBalanceTMW {

    enum AdjustmentType {
        Cons("C"),
        Internal("I");

        private final String code;

        AdjustmentType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
