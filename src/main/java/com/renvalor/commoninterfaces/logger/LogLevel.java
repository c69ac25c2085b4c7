package com.renvalor.commoninterfaces.logger;

/**
 * The level of a log line, from android.util.Log priorities.
 */
public enum LogLevel
{
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT;

    /**
     * The level of an android.util.Log priority (VERBOSE = 2 to ASSERT = 7); priorities out of that
     * range are clamped to it.
     */
    public static LogLevel fromPriority(int priority)
    {
        int index = Math.max(0, Math.min(priority - android.util.Log.VERBOSE, values().length - 1));
        return values()[index];
    }
}
