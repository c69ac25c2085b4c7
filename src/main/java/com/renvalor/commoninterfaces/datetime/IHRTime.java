package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

/**
 * A time of day, to the second.
 */
public interface IHRTime extends Parcelable
{
    int getHourOfDay();

    int getMinute();

    IHRTime addMinutes(int minutes);

    boolean before(IHRTime time);

    boolean after(IHRTime time);

    /**
     * The time as stored in the database: seconds since midnight.
     */
    int toDbField();

    String toShortString();

    /**
     * The time formatted with one of the IHRDate.FORMAT_* values.
     */
    String toFormattedString(int format);
}
