/*
 * An immutable signed count of milliseconds. It can be built from days-to-milliseconds parts, from
 * a database value, or from web-service hours or minutes. addInterval returns a new object and
 * leaves both operands unchanged.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRInterval;

/**
 * A length of time kept in milliseconds; it may be negative. In the database an interval is its
 * milliseconds.
 */
public class HRInterval implements IHRInterval
{
    private final long milliseconds;

    public HRInterval()
    {
        this(0L);
    }

    public HRInterval(long days, long hours, long minutes, long seconds, long milliseconds)
    {
        // The parts are just summed, so they may be negative or exceed their usual range. For
        // example, 1 day 2 hours gives ((1*24+2)*60*60)*1000 = 93,600,000.
        this((((days * 24 + hours) * 60 + minutes) * 60 + seconds) * 1000 + milliseconds);
    }

    private HRInterval(long milliseconds)
    {
        this.milliseconds = milliseconds;
    }

    public static HRInterval zero()
    {
        return new HRInterval();
    }

    public static HRInterval buildFromDbField(long milliseconds)
    {
        return new HRInterval(milliseconds);
    }

    /**
     * An interval from a decimal number of hours, e.g. 1.5 is 1 hour 30 minutes.
     */
    public static HRInterval buildFromWebService_Hours(double hours)
    {
        // The value is rounded to the nearest millisecond: 1.5 hours gives 5,400,000.
        return new HRInterval(Math.round(hours * 3600000d));
    }

    public static HRInterval buildFromWebService_Minutes(int minutes)
    {
        // Multiplying by a long keeps large minute counts from overflowing int arithmetic.
        return new HRInterval(minutes * 60000L);
    }

    @Override
    public HRInterval addInterval(IHRInterval interval)
    {
        return new HRInterval(milliseconds + interval.toMilliseconds());
    }

    @Override
    public boolean isLowerThan(IHRInterval interval)
    {
        return milliseconds < interval.toMilliseconds();
    }

    @Override
    public boolean isZero()
    {
        return milliseconds == 0;
    }

    @Override
    public long toMilliseconds()
    {
        return milliseconds;
    }

    /**
     * Whole minutes, the seconds dropped.
     */
    @Override
    public int toWebService_Minutes()
    {
        // Java division truncates toward zero, so -90,000 ms gives -1 minute, not -2.
        return (int) (milliseconds / 60000L);
    }

    @Override
    public boolean equals(Object other)
    {
        // Any IHRInterval with the same milliseconds is equal, and hashCode uses the same value so
        // hashed collections stay consistent.
        return other instanceof IHRInterval && ((IHRInterval) other).toMilliseconds() == milliseconds;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(milliseconds);
    }
}
