/*
 * Maps a teamwork filling mode to and from its app number and its HR letter.
 */
package com.renvalor.hrinterfaces.GTL;

/**
 * How the teamwork of an entity is filled in.
 */
public interface IHRFillingModeTMW {

    enum Mode {
        Diary(1, "D"),
        Budget(2, "B");

        private final int app_code;
        private final String hr_code;

        Mode(int app_code, String hr_code) {
            this.app_code = app_code;
            this.hr_code = hr_code;
        }

        public int getAppCode() {
            return app_code;
        }

        /**
         * Anything other than Budget's code falls back to Diary: an unknown number here, or a
         * null, lowercase or unknown letter below, e.g. fromHRCode("b") gives Diary.
         */
        public static Mode fromAppCode(int appCode) {
            return appCode == Budget.app_code ? Budget : Diary;
        }

        public static Mode fromHRCode(String hrCode) {
            return Budget.hr_code.equals(hrCode) ? Budget : Diary;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }
    }
}
