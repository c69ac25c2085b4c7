package com.renvalor.platformapis;

import android.app.Application;
import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Crash reporting: keeps the values set by the app and, once initialized, writes them with the
 * exception to the log when the app crashes. The build ships no crash service of a platform.
 */
public class CrashReportApis
{
    private static final String LOG_TAG = "CrashReport";

    private static CrashReportApis instance;
    private final Map<String, String> values = new TreeMap<>();
    private boolean initialized;

    public static synchronized CrashReportApis get()
    {
        if (instance == null)
            instance = new CrashReportApis();
        return instance;
    }

    public synchronized void initialize(Application application)
    {
        if (initialized)
            return;
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable e)
            {
                Logger.LogError(LOG_TAG, "%1$s", getValues().toString());
                Logger.Log(e);
                if (previous != null)
                    previous.uncaughtException(thread, e);
            }
        });
    }

    public synchronized void setStringValue(Context context, String key, String value)
    {
        values.put(key, value);
    }

    synchronized Map<String, String> getValues()
    {
        return new TreeMap<>(values);
    }
}
