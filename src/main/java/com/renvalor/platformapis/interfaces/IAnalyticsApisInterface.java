package com.renvalor.platformapis.interfaces;

import android.os.Bundle;

/**
 * Usage analytics: events with their parameters and user properties.
 */
public interface IAnalyticsApisInterface
{
    void logEvent(String event, Bundle parameters);
    void setUserProperty(String property, String value);
}
