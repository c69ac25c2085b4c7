/*
 * Defines the two enums of an audit rule, each mapping a kind to an app number and an HR letter,
 * and for inspection targets to a display string too. Both kinds of lookup scan values() and fall
 * back to Unspecified when nothing matches.
 */
package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

import com.renvalor.hrinterfaces.R;

/**
 * An audit rule: what it inspects (the kind of target and of element).
 */
public interface IHRAuditRule {

    /**
     * The kind of target an inspection is made at.
     */
    enum InspType {
        /**
         * Unspecified holds app number 0 and an empty letter, so fromAppCode(0) and fromHRcode("")
         * both return it; fromHRcode(null) does too, since no letter equals null.
         */
        Unspecified(0, ""),
        Company(1, "A"),
        Customer(2, "C"),
        Corporate(3, "G"),
        Contractor(4, "F"),
        Other(5, "O");

        private final int app_code;
        private final String hr_code;

        InspType(int app_code, String hr_code) {
            this.app_code = app_code;
            this.hr_code = hr_code;
        }

        public int getAppCode() {
            return app_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        public static InspType fromAppCode(int appCode) {
            for (InspType type : values())
                if (type.app_code == appCode)
                    return type;
            return Unspecified;
        }

        /**
         * Matching is exact, with no trimming or case folding: "c" or " C" gives Unspecified, not
         * Customer.
         */
        public static InspType fromHRcode(String hrCode) {
            for (InspType type : values())
                if (type.hr_code.equals(hrCode))
                    return type;
            return Unspecified;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }

        /**
         * Unspecified has no case and falls through to an empty string; a new constant without its
         * own case would show blank as well.
         */
        public String toString(Context context) {
            switch (this) {
                case Company:
                    return context.getString(R.string.audit_insp_type_company);
                case Customer:
                    return context.getString(R.string.audit_insp_type_customer);
                case Corporate:
                    return context.getString(R.string.audit_insp_type_corporate);
                case Contractor:
                    return context.getString(R.string.audit_insp_type_contractor);
                case Other:
                    return context.getString(R.string.audit_insp_type_other);
            }
            return "";
        }
    }

    /**
     * The kind of element an inspection checks.
     */
    enum ElemType {
        /**
         * Same scheme as InspType: ElemType.fromHRcode("V") gives Vehicle, while fromAppCode(9) or
         * an unknown letter gives Unspecified.
         */
        Unspecified(0, ""),
        Generic(1, "G"),
        Vehicle(2, "V"),
        Equipment(3, "E"),
        Place(4, "P");

        private final int app_code;
        private final String hr_code;

        ElemType(int app_code, String hr_code) {
            this.app_code = app_code;
            this.hr_code = hr_code;
        }

        public int getAppCode() {
            return app_code;
        }

        public String getHRcode() {
            return hr_code;
        }

        public static ElemType fromAppCode(int appCode) {
            for (ElemType type : values())
                if (type.app_code == appCode)
                    return type;
            return Unspecified;
        }

        public static ElemType fromHRcode(String hrCode) {
            for (ElemType type : values())
                if (type.hr_code.equals(hrCode))
                    return type;
            return Unspecified;
        }

        public static int getAppCodeTYPE() {
            return 0;
        }
    }
}
