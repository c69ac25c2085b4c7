/*
 * Maps the period a timesheet covers to and from its HR letter.
 */
package com.renvalor.hrinterfaces.GTL;

/**
 * A timesheet request.
 */
public interface IHRRequestGTL {

    /**
     * The period a timesheet covers.
     */
    enum RequestDuration {
        Unknown(""),
        Daily("D"),
        Weekly("W"),
        Monthly("M");

        private final String hr_code;

        RequestDuration(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        public static RequestDuration fromHRcode(String hrCode) {
            for (RequestDuration duration : values())
                if (duration.hr_code.equals(hrCode == null ? "" : hrCode.trim()))
                    return duration;
            return Unknown;
        }

        public static String getHRcodeTYPE() {
            return "";
        }
    }
}
