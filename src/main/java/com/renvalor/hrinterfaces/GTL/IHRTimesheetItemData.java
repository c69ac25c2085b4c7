package com.renvalor.hrinterfaces.GTL;

/**
 * A row of a timesheet or a teamwork diary: what kind of hours it holds, where it stands and
 * which server workflow it came from.
 */
public interface IHRTimesheetItemData {

    enum ItemKind {
        Ordinary("O"),
        Overtime("S"),
        Unproductive("N"),
        Event("E");

        private final String hr_code;

        ItemKind(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        public static ItemKind fromHRCode(String hrCode) {
            for (ItemKind kind : values())
                if (kind.hr_code.equals(hrCode == null ? "" : hrCode.trim()))
                    return kind;
            return Ordinary;
        }

        public static String getHRcodeTYPE() {
            return "";
        }
    }

    /**
     * Local rows are the user's, server rows come from the server, precompiled rows were prepared
     * by the server for the user to confirm, locked rows may no longer change.
     */
    enum ItemStatus {
        Local(1),
        Server(2),
        Precompiled(3),
        Locked(4);

        private final int app_code;

        ItemStatus(int app_code) {
            this.app_code = app_code;
        }

        public int getAppCode() {
            return app_code;
        }

        public static ItemStatus fromAppCode(int appCode) {
            for (ItemStatus status : values())
                if (status.app_code == appCode)
                    return status;
            return Local;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }
    }

    enum ServerSource {
        None(""),
        WfTimesheet("TSH"),
        WfTeamwork("TMW");

        private final String code;

        ServerSource(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public static ServerSource fromCode(String code) {
            for (ServerSource source : values())
                if (source.code.equals(code == null ? "" : code.trim()))
                    return source;
            return None;
        }

        public static String getCodeTYPE() {
            return "";
        }
    }
}
