package com.renvalor.commoninterfaces.location;

import android.location.Location;

/**
 * Receives each new location.
 */
public interface QuickLocationListener
{
    void onLocationChanged(Location location);
}
