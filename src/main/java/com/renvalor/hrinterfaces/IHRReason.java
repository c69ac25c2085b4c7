package com.renvalor.hrinterfaces;

import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * A reason (justification, absence, overtime cause...) an employee may use, with the ways the
 * timesheet, the attendance workflow and the scheduling use it.
 */
public interface IHRReason {

    /**
     * How the timesheet counts the hours of the reason.
     */
    enum TimesheetUsage {
        NONE(""),
        Ordinary("O"),
        Overtime("S"),
        Unproductive("N"),
        Allowance("I");

        private final String hr_code;

        TimesheetUsage(String hr_code) {
            this.hr_code = hr_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        public static TimesheetUsage fromHRCode(String hrCode) {
            for (TimesheetUsage usage : values())
                if (usage.hr_code.equals(hrCode))
                    return usage;
            return NONE;
        }

        public static String getHRcodeTYPE() {
            return "";
        }
    }

    /**
     * What the attendance workflow uses the reason for.
     */
    enum WorkflowUsage {
        Unspecified(0),
        Justification_Interval(1),
        Justification_Duration(2),
        Justification_Quantity(3),
        Justification_MissingStamp(4),
        MissingStamp(5),
        ChangeShift(6),
        Overtime(7),
        CancelRequest(8);

        private final int app_code;

        WorkflowUsage(int app_code) {
            this.app_code = app_code;
        }

        public int getAppCode() {
            return app_code;
        }

        public static WorkflowUsage fromAppCode(int appCode) {
            for (WorkflowUsage usage : values())
                if (usage.app_code == appCode)
                    return usage;
            return Unspecified;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }
    }

    /**
     * How a partial selection of overtimes is checked: "N" none, "M" at most, "E" exactly the
     * count the server sets.
     */
    enum OvertimeCheckType {
        Unspecified(0, ""),
        NoCheck(1, "N"),
        AtMost(2, "M"),
        Exactly(3, "E");

        private final int app_code;
        private final String hr_code_HRW;

        OvertimeCheckType(int app_code, String hr_code_HRW) {
            this.app_code = app_code;
            this.hr_code_HRW = hr_code_HRW;
        }

        public int getAppCode() {
            return app_code;
        }

        public static OvertimeCheckType fromAppCode(int appCode) {
            for (OvertimeCheckType type : values())
                if (type.app_code == appCode)
                    return type;
            return Unspecified;
        }

        public static OvertimeCheckType fromHRcodeHRW(String hrCode) {
            for (OvertimeCheckType type : values())
                if (type.hr_code_HRW.equals(hrCode == null ? "" : hrCode.trim()))
                    return type;
            return Unspecified;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }
    }

    /**
     * What the scheduling (planning) uses the reason for.
     */
    enum ZSchedulingUsage {
        Unspecified(0);

        private final int app_code;

        ZSchedulingUsage(int app_code) {
            this.app_code = app_code;
        }

        public int getAppCode() {
            return app_code;
        }
    }

    String getHrReasonId();
    String getDescription();
    int getBehaviourTandA(IModule appModule);
}
