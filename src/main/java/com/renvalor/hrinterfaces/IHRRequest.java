/*
 * Three enums translate each attribute of a request between its local and server codes by scanning
 * values() in declaration order and falling back to the Unknown constant when nothing matches.
 * RequestStatus reads server codes from two sets, the HRW letters and the HUT numbers, and also
 * gives the color a status is drawn with. The getters at the end expose a request's company,
 * number, source, status and dates, with source and status typed as these enums.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;

/**
 * A workflow request of an employee (justification, missing stamp, change of shift, teamwork,
 * planning...): where it comes from, its number and its approval status. The app codes are the
 * values stored in the local database, the HR codes those of the server.
 */
public interface IHRRequest {

    /**
     * Every source has the same app and HRW number, so 9 is Planning_Originated in both lookups.
     */
    enum RequestSource {
        Unknown(0, 0),
        Attendance_Justification(1, 1),
        Attendance_MissingStamp(2, 2),
        Attendance_ChangeShift(3, 3),
        Attendance_Cancel_Justification(4, 4),
        Attendance_Cancel_MissingStamp(5, 5),
        Timesheet(6, 6),
        Teamwork_Diary(7, 7),
        Teamwork_Budget(8, 8),
        Planning_Originated(9, 9),
        Planning_Received(10, 10),
        Planning_Approver(11, 11),
        Planning_Direct_By_Shift(12, 12),
        Planning_Direct_By_Interval(13, 13);

        private final int app_code;
        private final int hr_code_HRW;

        RequestSource(int app_code, int hr_code_HRW) {
            this.app_code = app_code;
            this.hr_code_HRW = hr_code_HRW;
        }

        public int getAppCode() {
            return app_code;
        }

        public int getHRcodeHRW() {
            return hr_code_HRW;
        }

        /**
         * A number outside 0 to 13, such as 20, gives Unknown.
         */
        public static RequestSource fromAppCode(int appCode) {
            for (RequestSource source : values())
                if (source.app_code == appCode)
                    return source;
            return Unknown;
        }

        public static RequestSource fromHRcodeHRW(int hrCode) {
            for (RequestSource source : values())
                if (source.hr_code_HRW == hrCode)
                    return source;
            return Unknown;
        }

        /**
         * Static and tied to no constant: it returns 0 every time.
         */
        public static int getAppCodeTYPE() {
            return 0;
        }
    }

    /**
     * Unknown and LocalDraft share the empty HRW code and HUT code 0, and the lookups resolve
     * those codes to Unknown. For the server statuses the HUT code is one less than the app code,
     * so Approved is app 5 and HUT 4.
     */
    enum RequestStatus {
        Unknown(0, "", 0),
        LocalDraft(1, "", 0),
        ServerDraft(2, "B", 1),
        Pending(3, "P", 2),
        WaitForAnswer(4, "W", 3),
        Approved(5, "A", 4),
        Rejected(6, "R", 5),
        Canceled(7, "C", 6);

        private final int app_code;
        private final String hr_code_HRW;
        private final int hr_code_HUT;

        RequestStatus(int app_code, String hr_code_HRW, int hr_code_HUT) {
            this.app_code = app_code;
            this.hr_code_HRW = hr_code_HRW;
            this.hr_code_HUT = hr_code_HUT;
        }

        public int getAppCode() {
            return app_code;
        }

        public String getHRcodeHRW() {
            return hr_code_HRW;
        }

        public static RequestStatus fromAppCode(int appCode) {
            for (RequestStatus status : values())
                if (status.app_code == appCode)
                    return status;
            return Unknown;
        }

        /**
         * An empty or unknown server code gives Unknown; the local draft has no server code.
         */
        public static RequestStatus fromHRcodeHRW(String hrCode) {
            // Trimming lets " A " resolve to Approved, but the match is case-sensitive, so "a"
            // gives Unknown; a null code skips the scan.
            if (hrCode != null && !hrCode.trim().isEmpty())
                for (RequestStatus status : values())
                    if (status.hr_code_HRW.equals(hrCode.trim()))
                        return status;
            return Unknown;
        }

        /**
         * Skipping LocalDraft means HUT 0 resolves only to Unknown; 5 gives Rejected and 9 gives
         * Unknown.
         */
        public static RequestStatus fromHRcodeHUT(int hrCode) {
            for (RequestStatus status : values())
                if (status != LocalDraft && status.hr_code_HUT == hrCode)
                    return status;
            return Unknown;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }

        /**
         * The two drafts share one color and Pending and WaitForAnswer share another; Unknown
         * matches no case and falls through to the unknown color after the switch.
         */
        public int getColor(Context context) {
            switch (this) {
                case LocalDraft:
                case ServerDraft:
                    return ContextCompat.getColor(context, R.color.request_status_draft);
                case Pending:
                case WaitForAnswer:
                    return ContextCompat.getColor(context, R.color.request_status_pending);
                case Approved:
                    return ContextCompat.getColor(context, R.color.request_status_approved);
                case Rejected:
                    return ContextCompat.getColor(context, R.color.request_status_rejected);
                case Canceled:
                    return ContextCompat.getColor(context, R.color.request_status_canceled);
            }
            return ContextCompat.getColor(context, R.color.request_status_unknown);
        }
    }

    /**
     * The server workflow a request or a workflow group belongs to.
     */
    enum WorkflowModule {
        Unknown(""),
        WF_Attendance("HRW"),
        WF_Timesheet("TSH"),
        WF_Teamwork("TMW"),
        WF_Travel("HTR");

        private final String hr_code;

        WorkflowModule(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        /**
         * The match is exact, case-sensitive and untrimmed: "TSH" gives WF_Timesheet, while "tsh",
         * " TSH" or null give Unknown, and "" matches Unknown itself.
         */
        public static WorkflowModule fromHRcode(String hrCode) {
            for (WorkflowModule module : values())
                if (module.hr_code.equals(hrCode))
                    return module;
            return Unknown;
        }

        public static String getHRcodeTYPE() {
            return "";
        }
    }

    String getCompanyId();
    int getReqNumber();
    RequestSource getReqSource();
    /**
     * RequestStatus.getColor turns this value into its display color.
     */
    RequestStatus getStatus();
    IHRDate getStartDate();
    IHRDate getEndDate();
}
