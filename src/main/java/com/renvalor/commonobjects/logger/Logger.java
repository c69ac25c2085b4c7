package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.Locale;

/**
 * The app's log calls: each entry goes to the system log and, while LogManager is started, to the
 * log files.
 */
public class Logger {

    private static final String LOG_TAG_EXCEPTION = "LOG_TAG_EXCEPTION";

    private Logger() {
    }

    public static void Log(Throwable throwable) {
        write(Log.ERROR, LOG_TAG_EXCEPTION, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void Log(String tag, errorInfo error) {
        write(priorityOf(error), tag, error.toString(), null);
    }

    public static void Log(String tag, errorInfo error, Context context) {
        write(priorityOf(error), tag, error.toString(context), null);
    }

    public static void LogDebug(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format(format, args), null);
    }

    public static void LogInformation(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args), null);
    }

    public static void LogWarning(String tag, String format, Object... args) {
        write(Log.WARN, tag, format(format, args), null);
    }

    public static void LogError(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format(format, args), null);
    }

    private static int priorityOf(errorInfo error) {
        if (error.hasErrors()) {
            return Log.ERROR;
        }
        return error.hasWarnings() ? Log.WARN : Log.INFO;
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        Log.println(priority, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        com.orhanobut.logger.Logger.log(priority, tag, message, throwable);
    }
}
