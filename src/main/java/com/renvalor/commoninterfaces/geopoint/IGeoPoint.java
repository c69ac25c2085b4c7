/*
 * Declares a geographic point that can be written to a Parcel, serialized to and from JSON, and
 * measured against other points. It can also be formatted as text, as ISO 6709 or as a database
 * string.
 */
package com.renvalor.commoninterfaces.geopoint;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;

@SuppressWarnings("UnusedDeclaration")
public interface IGeoPoint extends Parcelable, JSONSerializable, JSONDeserializable
{
    /**
     * Format codes for the latitude, longitude and toString methods. Each is built from the
     * previous one, so they run 0, 1, 2.
     */
    int FORMAT_DEGREES = 0;
    int FORMAT_MINUTES = FORMAT_DEGREES + 1;
    int FORMAT_SECONDS = FORMAT_MINUTES + 1;

    double HEART_SIZE_METERS = 6378000D;

    IGeoPoint clone();

    double getHaversineDistance(IGeoPoint point, boolean checkPrecision);

    float getGeoPointDistance(IGeoPoint point);

    boolean isGeoPointWithinDistance(IGeoPoint point, double distance);

    double getLatitude();

    String getLatitudeString(int format);

    double getLongitude();

    String getLongitudeString(int format);
    
    String toISO6709();

    boolean isConsistent();

    String toString(int format);

    String toDbField();
}
