/*
 * Holds the transmission enum, which maps the app's int codes and the server's string codes to
 * localized text.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A car, as far as the app describes it.
 */
public interface IHRCarInfo {

    enum TransmissionType {
        Manual(1, "M"),
        Automatic(2, "A");

        private final int app_code;
        private final String hr_code;

        TransmissionType(int app_code, String hr_code) {
            this.app_code = app_code;
            this.hr_code = hr_code;
        }

        public int getAppCode() {
            return app_code;
        }

        /**
         * Any code but 2 gives Manual: 2 gives Automatic, while 0 or 5 give Manual.
         */
        public static TransmissionType fromAppCode(int appCode) {
            return appCode == Automatic.app_code ? Automatic : Manual;
        }

        /**
         * Only "A" gives Automatic. equals is called on the constant, so null, "M" or any other
         * string gives Manual.
         */
        public static TransmissionType fromHRcode(String hrCode) {
            return Automatic.hr_code.equals(hrCode) ? Automatic : Manual;
        }

        /**
         * Returns 0, a code that neither constant holds.
         */
        public static int getAppCodeTYPE() {
            return 0;
        }

        public String toString(Context context) {
            return context.getString(this == Automatic ? R.string.car_transmission_automatic : R.string.car_transmission_manual);
        }
    }
}
