/*
 * An immutable time of day stored as one int of seconds, which may fall outside 0 to 86,399. The
 * getters use floorDiv and floorMod, so negative values still split into an hour, a minute and a
 * second in 0–59. Comparisons, equality and the parcel all use that single int.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRTime;

import java.util.Locale;

/**
 * A time of day to the second, kept as seconds since midnight. Adding minutes does not wrap
 * around midnight, so 00:00 minus one minute stays before every time of the day. In the database
 * a time is its seconds since midnight.
 */
public class HRTime implements IHRTime
{
    /**
     * Seconds since midnight. No range is enforced, so values before midnight or past 24:00 are
     * kept as they are.
     */
    private final int seconds;

    public HRTime(int hourOfDay, int minute, int second)
    {
        this(hourOfDay * 3600 + minute * 60 + second);
    }

    private HRTime(int seconds)
    {
        this.seconds = seconds;
    }

    public static HRTime zero()
    {
        return new HRTime(0);
    }

    public static HRTime buildFromDbField(int seconds)
    {
        return new HRTime(seconds);
    }

    @Override
    public int getHourOfDay()
    {
        // With floorDiv, -60 seconds (00:00 minus one minute) gives hour -1 and minute 59. With
        // 90,000 seconds the hour is 25; nothing wraps.
        return Math.floorDiv(seconds, 3600);
    }

    @Override
    public int getMinute()
    {
        return Math.floorMod(seconds, 3600) / 60;
    }

    public int getSecond()
    {
        return Math.floorMod(seconds, 60);
    }

    @Override
    public HRTime addMinutes(int minutes)
    {
        // Adding 60 minutes to 23:30 gives 88,200 seconds, which reads as 24:30 rather than 00:30.
        return new HRTime(seconds + minutes * 60);
    }

    @Override
    public boolean before(IHRTime time)
    {
        // Raw seconds are compared, so a time pushed past midnight stays after every time of the
        // same day.
        return seconds < time.toDbField();
    }

    @Override
    public boolean after(IHRTime time)
    {
        return seconds > time.toDbField();
    }

    @Override
    public int toDbField()
    {
        return seconds;
    }

    /**
     * "HH:mm".
     */
    @Override
    public String toShortString()
    {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", getHourOfDay(), getMinute());
    }

    /**
     * "HH:mm" for IHRDate.FORMAT_SHORT (and FORMAT_SHORTEST), "HH:mm:ss" for the longer formats.
     */
    @Override
    public String toFormattedString(int format)
    {
        // Only FORMAT_MEDIUM and FORMAT_LONG add seconds; any other format value gives "HH:mm".
        if (format == IHRDate.FORMAT_MEDIUM || format == IHRDate.FORMAT_LONG)
        {
            return String.format(Locale.US, "%s:%02d", toShortString(), getSecond());
        }
        return toShortString();
    }

    @Override
    public String toString()
    {
        return toFormattedString(IHRDate.FORMAT_LONG);
    }

    @Override
    public boolean equals(Object other)
    {
        // Any IHRTime with the same seconds is equal, and hashCode returns those seconds to match.
        return other instanceof IHRTime && ((IHRTime) other).toDbField() == seconds;
    }

    @Override
    public int hashCode()
    {
        return seconds;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The parcel holds only the seconds, and createFromParcel must read exactly this one int
        // back.
        dest.writeInt(seconds);
    }

    public static final Parcelable.Creator<HRTime> CREATOR = new Parcelable.Creator<HRTime>()
    {
        @Override
        public HRTime createFromParcel(Parcel source)
        {
            // The private constructor takes the stored seconds as they are, so the time comes back
            // unchanged.
            return new HRTime(source.readInt());
        }

        @Override
        public HRTime[] newArray(int size)
        {
            return new HRTime[size];
        }
    };
}
