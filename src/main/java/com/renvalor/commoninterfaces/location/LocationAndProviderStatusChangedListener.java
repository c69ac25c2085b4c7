package com.renvalor.commoninterfaces.location;

/**
 * Receives each new location and is told when a location provider is switched on or off.
 */
public interface LocationAndProviderStatusChangedListener extends QuickLocationListener
{
    void onLocationProviderEnabledChanged();
}
