package com.renvalor.commoninterfaces.datetime;

/**
 * A length of time (days, hours, minutes, seconds, milliseconds).
 */
public interface IHRInterval
{
    /**
     * How an interval is shown: hours and minutes (8:30) or hours and hundredths (8.50). The code is
     * what the local database stores, the HRW code what the server sends.
     */
    enum Format
    {
        HoursMinutes(0, 0),
        HoursCents(1, 1);

        private final int code;
        private final int hrCodeHRW;

        Format(int code, int hrCodeHRW)
        {
            this.code = code;
            this.hrCodeHRW = hrCodeHRW;
        }

        public int getCode()
        {
            return code;
        }

        public static int getCodeTYPE()
        {
            return 0;
        }

        /**
         * The format with the given database code; HoursCents for an unknown code.
         */
        public static Format fromCode(int code)
        {
            for (Format format : values())
            {
                if (format.code == code)
                {
                    return format;
                }
            }
            return HoursCents;
        }

        /**
         * The format with the given server code; HoursCents for an unknown code.
         */
        public static Format fromHRcodeHRW(int hrCode)
        {
            for (Format format : values())
            {
                if (format.hrCodeHRW == hrCode)
                {
                    return format;
                }
            }
            return HoursCents;
        }
    }

    IHRInterval addInterval(IHRInterval interval);

    boolean isLowerThan(IHRInterval interval);

    boolean isZero();

    long toMilliseconds();

    /**
     * The interval in whole minutes, as the web services take it.
     */
    int toWebService_Minutes();
}
