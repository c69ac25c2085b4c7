package com.renvalor.commoninterfaces.location;

/**
 * Told when a location provider is switched on or off.
 */
public interface LocationAndProviderStatusChangedListener
{
    void onLocationProviderEnabledChanged();
}
