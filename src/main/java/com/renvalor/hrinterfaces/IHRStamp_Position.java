package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;

/**
 * Where a stamp was made: a geofence or a tagged place of the company, with a title and an
 * address to show.
 */
public interface IHRStamp_Position {
    String getGeofenceId( );
    int getPositionKind( );
    boolean hasPositionTitle( );
    String getPositionTitle( Context context );
    boolean hasPositionAddress( );
    String getPositionAddress( Context context );
    boolean hasGeoFence( );
    IGeoFence getGeoFence( );
}
