package com.renvalor.commoninterfaces.enums;

import android.content.Context;

/**
 * Distance measurement units, by the code the server sends.
 */
public final class MeasurementUnits
{
    public static final int DISTANCE_KILOMETERS = 0;
    public static final int DISTANCE_MILES = 1;

    private MeasurementUnits()
    {
    }

    /**
     * The unit symbol of a distance unit code: "mi" for miles, "km" for any other code.
     */
    public static String getDistanceUnitCaptionShort(Context context, int distanceUnit)
    {
        return distanceUnit == DISTANCE_MILES ? "mi" : "km";
    }
}
