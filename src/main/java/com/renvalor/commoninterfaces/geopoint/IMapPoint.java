package com.renvalor.commoninterfaces.geopoint;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * A point of interest shown on a map, with its texts and optionally the time it refers to.
 */
public interface IMapPoint
{
    boolean isValidPoint();

    IGeoPoint getGeoPoint();

    boolean hasTimeCoordinate();

    IHRDateTime getMapPointDateTime();

    String getPOITitle(Context context);

    String getPOISubtitle(Context context);

    String getPOIFullAddress(Context context);
}
