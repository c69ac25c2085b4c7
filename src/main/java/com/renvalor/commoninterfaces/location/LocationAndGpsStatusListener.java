package com.renvalor.commoninterfaces.location;

/**
 * Told when the GPS provider is switched on or off.
 */
public interface LocationAndGpsStatusListener
{
    void onGPSEnabled();

    void onGPSDisabled();
}
