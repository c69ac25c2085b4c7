package com.renvalor.zobjects.app;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * Version captions: major.minor, or major.minor.build for the full form. A missing version gives
 * an empty caption.
 */
public class ZVersionUtils
{
    public static String getApplicationVersionStringHR(IVersion version)
    {
        return version == null ? "" : version.toString("%1$d.%2$d");
    }

    public static String getApplicationVersionStringHRfull(IVersion version)
    {
        return version == null ? "" : version.toString("%1$d.%2$d.%3$d");
    }
}
