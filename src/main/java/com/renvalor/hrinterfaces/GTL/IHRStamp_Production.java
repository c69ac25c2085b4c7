/*
 * Describes a production stamp through accessors; its two enums translate the operation and the
 * mode to and from their HR letters.
 */
package com.renvalor.hrinterfaces.GTL;

import android.content.Context;

import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;

/**
 * The production side of a stamp: whether it starts or ends a job, for one or more employees,
 * with the quantities worked and discarded.
 */
public interface IHRStamp_Production extends IHREntitiesTupleContainer {

    enum StampOperation {
        Start("I"),
        End("F");

        private final String hr_code;

        StampOperation(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        /**
         * Only "F" gives End; any other code, null included, is read as Start.
         */
        public static StampOperation fromHRcode(String hrCode) {
            return End.hr_code.equals(hrCode) ? End : Start;
        }
    }

    enum StampMode {
        Single("S"),
        Multi("M");

        private final String hr_code;

        StampMode(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        /**
         * Only "M" gives Multi; any other code, null included, falls back to Single.
         */
        public static StampMode fromHRcode(String hrCode) {
            return Multi.hr_code.equals(hrCode) ? Multi : Single;
        }
    }

    StampOperation getOperation();
    StampMode getMode();
    boolean isTandA();
    /**
     * Quantities come both as raw doubles and as display strings built with a Context.
     */
    double getQtyWorked();
    String getFormattedQtyWorked(Context context);
    double getQtyDiscarded();
    String getFormattedQtyDiscarded(Context context);
    String getNotes();
}
