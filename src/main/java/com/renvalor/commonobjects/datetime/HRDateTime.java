package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;
import java.util.TimeZone;

/**
 * An instant, shown in the device's time zone, kept as milliseconds since the epoch. The zero
 * date-time (0) stands for "no date-time": its date is the zero date and it formats as "". In the
 * database a date-time is its milliseconds since the epoch.
 */
public class HRDateTime implements IHRDateTime
{
    private final long millis;

    public HRDateTime(long millisSinceEpoch)
    {
        this.millis = millisSinceEpoch;
    }

    /**
     * The given time of day on the given date; the zero date gives the zero date-time.
     */
    public HRDateTime(IHRDate date, IHRTime time)
    {
        this(date.isZero() ? 0 : zone().convertLocalToUTC(new HRDate(date.getYear(), date.getMonth(), date.getDayOfMonth()).toLocalDate()
                .toDateTimeAtStartOfDay(DateTimeZone.UTC).plusSeconds(time.toDbField()).getMillis(), false));
    }

    /**
     * The device's time zone as it is now (it may change while the app runs).
     */
    static DateTimeZone zone()
    {
        return DateTimeZone.forTimeZone(TimeZone.getDefault());
    }

    public static HRDateTime now()
    {
        return new HRDateTime(System.currentTimeMillis());
    }

    public static HRDateTime zero()
    {
        return new HRDateTime(0);
    }

    public static HRDateTime buildFromDbField(long millisSinceEpoch)
    {
        return new HRDateTime(millisSinceEpoch);
    }

    /**
     * Reads an ISO 8601 date or date-time, with or without seconds, fraction and offset; without
     * an offset it is taken in the device's time zone. An empty text gives the zero date-time.
     */
    public static HRDateTime parseISO8601(String text)
    {
        if (text == null || text.trim().isEmpty())
        {
            return zero();
        }
        return new HRDateTime(ISODateTimeFormat.dateTimeParser().withZone(zone()).parseMillis(text.trim()));
    }

    private DateTime toDateTime()
    {
        return new DateTime(millis, zone());
    }

    @Override
    public IHRDate getDate()
    {
        if (isZero())
        {
            return HRDate.zero();
        }
        DateTime value = toDateTime();
        return new HRDate(value.getYear(), value.getMonthOfYear(), value.getDayOfMonth());
    }

    @Override
    public IHRTime getTime()
    {
        return new HRTime(getHourOfDay(), getMinute(), getSecond());
    }

    @Override
    public int getHourOfDay()
    {
        return isZero() ? 0 : toDateTime().getHourOfDay();
    }

    @Override
    public int getMinute()
    {
        return isZero() ? 0 : toDateTime().getMinuteOfHour();
    }

    @Override
    public int getSecond()
    {
        return isZero() ? 0 : toDateTime().getSecondOfMinute();
    }

    @Override
    public HRDateTime addDays(int days)
    {
        return isZero() ? this : new HRDateTime(toDateTime().plusDays(days).getMillis());
    }

    @Override
    public HRDateTime addMonths(int months)
    {
        return isZero() ? this : new HRDateTime(toDateTime().plusMonths(months).getMillis());
    }

    @Override
    public HRDateTime addSeconds(int seconds)
    {
        return isZero() ? this : new HRDateTime(millis + seconds * 1000L);
    }

    @Override
    public HRDateTime addMilliseconds(int milliseconds)
    {
        return isZero() ? this : new HRDateTime(millis + milliseconds);
    }

    @Override
    public boolean before(IHRDateTime dateTime)
    {
        return compareTo(dateTime) < 0;
    }

    @Override
    public boolean after(IHRDateTime dateTime)
    {
        return compareTo(dateTime) > 0;
    }

    @Override
    public boolean isSameMinute(IHRDateTime dateTime)
    {
        return dateTime != null && Math.floorDiv(millis, 60000L) == Math.floorDiv(dateTime.toMillisSinceEpoch(), 60000L);
    }

    @Override
    public boolean isZero()
    {
        return millis == 0;
    }

    @Override
    public HRDateTime clone()
    {
        return new HRDateTime(millis);
    }

    @Override
    public int compareTo(IHRDateTime other)
    {
        return Long.compare(millis, other.toMillisSinceEpoch());
    }

    @Override
    public long toDbField()
    {
        return millis;
    }

    @Override
    public long toMillisSinceEpoch()
    {
        return millis;
    }

    /**
     * E.g. "2024-03-05T08:30:00.000+01:00"; "" for the zero date-time.
     */
    @Override
    public String toISO8601()
    {
        return isZero() ? "" : ISODateTimeFormat.dateTime().withZone(zone()).print(millis);
    }

    /**
     * E.g. "2024-03-05T07:30:00.000Z"; "" for the zero date-time.
     */
    @Override
    public String toISO8601_Z()
    {
        return isZero() ? "" : ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).print(millis);
    }

    /**
     * The short date and "HH:mm".
     */
    @Override
    public String toShortString()
    {
        return isZero() ? "" : getDate().toShortString() + " " + getTime().toShortString();
    }

    @Override
    public String toString(String pattern)
    {
        return isZero() ? "" : DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).withZone(zone()).print(millis);
    }

    @Override
    public String toString()
    {
        return toISO8601();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof IHRDateTime && ((IHRDateTime) other).toMillisSinceEpoch() == millis;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(millis);
    }
}
