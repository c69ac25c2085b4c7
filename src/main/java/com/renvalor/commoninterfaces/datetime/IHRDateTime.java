package com.renvalor.commoninterfaces.datetime;

/**
 * A date and time of day in the device's time zone, to the millisecond.
 */
public interface IHRDateTime extends Comparable<IHRDateTime>
{
    IHRDate getDate();

    IHRTime getTime();

    int getHourOfDay();

    int getMinute();

    int getSecond();

    IHRDateTime addDays(int days);

    IHRDateTime addMonths(int months);

    IHRDateTime addSeconds(int seconds);

    IHRDateTime addMilliseconds(int milliseconds);

    boolean before(IHRDateTime dateTime);

    boolean after(IHRDateTime dateTime);

    boolean isSameMinute(IHRDateTime dateTime);

    boolean isZero();

    IHRDateTime clone();

    /**
     * The date and time as stored in the database: milliseconds since the epoch.
     */
    long toDbField();

    long toMillisSinceEpoch();

    /**
     * ISO 8601 with the local offset, e.g. 2024-03-05T08:30:00.000+01:00.
     */
    String toISO8601();

    /**
     * ISO 8601 in UTC, e.g. 2024-03-05T07:30:00.000Z.
     */
    String toISO8601_Z();

    String toShortString();

    String toString(String pattern);
}
