package com.renvalor.platformapis;

import android.content.Context;

import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;

/**
 * Entry point of usage analytics. The build ships no analytics service of a platform, so the
 * local one records the events.
 */
public class AnalyticsApis
{
    private static final String LOCAL_ANALYTICS = "com.renvalor.platformapis.local.LocalAnalyticsApisInterface";

    private static AnalyticsApis instance;
    private IAnalyticsApisInterface apisInterface;

    public static synchronized AnalyticsApis get()
    {
        if (instance == null)
            instance = new AnalyticsApis();
        return instance;
    }

    public synchronized IAnalyticsApisInterface ensureApisInterface(Context context)
    {
        if (apisInterface == null)
            apisInterface = ApisLoader.create(IAnalyticsApisInterface.class, null, null, LOCAL_ANALYTICS);
        return apisInterface;
    }
}
