/*
 * Stand-in for an analytics service (none ships with this build): events and user properties are
 * written to the app log.
 */
package com.renvalor.platformapis.local;

import android.os.Bundle;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;

public class LocalAnalyticsApisInterface implements IAnalyticsApisInterface
{
    private static final String LOG_TAG = "Analytics";

    @Override
    public void logEvent(String event, Bundle parameters)
    {
        StringBuilder sb = new StringBuilder();
        if (parameters != null)
        {
            for (String key : parameters.keySet())
            {
                sb.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Logger.LogInformation(LOG_TAG, "event %1$s%2$s", event, sb.toString());
    }

    @Override
    public void setUserProperty(String property, String value)
    {
        Logger.LogInformation(LOG_TAG, "user property %1$s=%2$s", property, value);
    }
}
