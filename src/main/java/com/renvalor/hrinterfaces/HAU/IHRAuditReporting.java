/*
 * Translates a safety reporting's status between its app number, its HR letter, a display string
 * and a display color.
 */
package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.hrinterfaces.R;

/**
 * A safety reporting: a draft until it is sent.
 */
public interface IHRAuditReporting {

    enum Status {
        Draft(0, "D"),
        Sent(1, "S");

        private final int app_code;
        private final String hr_code;

        Status(int app_code, String hr_code) {
            this.app_code = app_code;
            this.hr_code = hr_code;
        }

        public int getAppCode() {
            return app_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        /**
         * Any number other than 1 falls back to Draft.
         */
        public static Status fromAppCode(int appCode) {
            return appCode == Sent.app_code ? Sent : Draft;
        }

        /**
         * Only "D" gives Draft; any other letter, null or empty included, gives Sent, so the two
         * lookups fall back to different statuses.
         */
        public static Status fromHRcode(String hrCode) {
            return Draft.hr_code.equals(hrCode) ? Draft : Sent;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }

        /**
         * Picks the Sent or Draft string resource and resolves it through the given context.
         */
        public String toString(Context context) {
            return context.getString(this == Sent ? R.string.audit_reporting_status_sent : R.string.audit_reporting_status_draft);
        }

        /**
         * Picks the Sent or Draft color resource and resolves it for the given context through
         * ContextCompat.
         */
        public int getColor(Context context) {
            return ContextCompat.getColor(context, this == Sent ? R.color.audit_reporting_status_sent : R.color.audit_reporting_status_draft);
        }
    }
}
