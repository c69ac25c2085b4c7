/*
 * Maps identification token kinds between three code systems: an int app code and two HR string
 * codes, ERM and GTL. Each lookup falls back to Unspecified for an unknown code, so decoding never
 * returns null.
 */
package com.renvalor.hrinterfaces;

/* IHRIdTag.java */
public interface IHRIdTag {
    /**
     * ERM codes are distinct for each constant, so fromHRcodeERM(t.getHRcodeERM()) gives back t
     * for every constant. All GTL codes are empty except NFC's "1".
     */
    enum TokenType
    {
        Unspecified(0, "9", ""),
        NFC(1, "3", "1"),
        BadgeRenvalor(2, "1", ""),
        BadgeKronotech(3, "2", ""),
        MobileTag4(4, "4", ""),
        MobileTag5(5, "5", "");

        private final int app_code;
        private final String hr_code_ERM;
        private final String hr_code_GTL;

        private TokenType( int app_code, String hr_code_ERM, String hr_code_GTL )
        {
            this.app_code = app_code;
            this.hr_code_ERM = hr_code_ERM;
            this.hr_code_GTL = hr_code_GTL;
        }

        public int getAppCode()
        {
            return app_code;
        }

        // Statico sullo specifico tipo
        static public TokenType fromAppCode( int appCode )
        {
            // Any code outside 0 to 5, for example 7 or -1, yields Unspecified.
            switch ( appCode )
            {
                case 0:
                    return Unspecified;
                case 1:
                    return NFC;
                case 2:
                    return BadgeRenvalor;
                case 3:
                    return BadgeKronotech;
                case 4:
                    return MobileTag4;
                case 5:
                    return MobileTag5;
            }
            return Unspecified;
        }

        public String getHRcodeERM()
        {
            return hr_code_ERM;
        }
        public String getHRcodeGTL()
        {
            return hr_code_GTL;
        }

        // Statico sullo specifico tipo
        static public TokenType fromHRcodeERM( String hr_code_ERM )
        {
            // A null argument throws NullPointerException, as any switch on a String does.
            switch ( hr_code_ERM )
            {
                case "1":
                    return BadgeRenvalor;
                case "2":
                    return BadgeKronotech;
                case "3":
                    return NFC;
                case "4":
                    return MobileTag4;
                case "5":
                    return MobileTag5;
                case "9":
                    return Unspecified;
            }
            // Attenzione: se non mi riconosco valorizzo col default
            return Unspecified;
        }

        // Statico sullo specifico tipo
        static public TokenType fromHRcodeGTL( String hr_code_GTL )
        {
            // Only "1" is recognised, so the GTL mapping round-trips for NFC alone. For example,
            // BadgeRenvalor.getHRcodeGTL() is "", and fromHRcodeGTL("") gives Unspecified.
            switch ( hr_code_GTL )
            {
                case "1":
                    return NFC;
            }
            // Attenzione: se non mi riconosco valorizzo col default
            return Unspecified;
        }

        /**
         * Constant 0, independent of any TokenType value.
         */
        public static int getAppCodeTYPE()
        {
            return 0;
        }

        public static String getHRcodeERM_TYPE()
        {
            return "";
        }

        public static String getHRcodeGTL_TYPE()
        {
            return "";
        }
    }
}
