package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;

import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar day (year, month 1-12, day of month). The zero date (0, 0, 0) stands for "no date":
 * it comes before every other date, arithmetic leaves it unchanged and it formats as "".
 * In the database a date is its Julian day number (1970-01-01 is 2440588), the zero date is 0.
 */
public class HRDate implements IHRDate
{
    private static final int JULIAN_DAY_OF_EPOCH = 2440588;

    private final int year;
    private final int month;
    private final int day;

    public HRDate()
    {
        this(0, 0, 0);
    }

    public HRDate(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private HRDate(LocalDate date)
    {
        this(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
    }

    public static HRDate today()
    {
        return new HRDate(LocalDate.now(HRDateTime.zone()));
    }

    public static HRDate zero()
    {
        return new HRDate();
    }

    /**
     * Today by the last network time read, or by the device clock when no network time was read.
     */
    public static HRDate trustedToday()
    {
        NTPTimeProvider ntp = NTPTimeProvider.get();
        if (ntp.isInitialized())
        {
            long millis = ntp.readTime();
            if (millis != NTPTimeProvider.INVALID_TIMESTAMP_VALUE)
            {
                return new HRDate(new LocalDate(millis, HRDateTime.zone()));
            }
        }
        return today();
    }

    /**
     * Reads "yyyy-MM-dd", also at the start of a longer ISO 8601 date-time; an empty text or
     * "0000-00-00" gives the zero date.
     */
    public static HRDate parseISO8601(String text)
    {
        if (text == null || text.trim().length() < 10)
        {
            return zero();
        }
        String value = text.trim();
        int y = Integer.parseInt(value.substring(0, 4));
        int m = Integer.parseInt(value.substring(5, 7));
        int d = Integer.parseInt(value.substring(8, 10));
        return y == 0 ? zero() : new HRDate(y, m, d);
    }

    /**
     * The date of a Julian day number as stored in the database; 0 gives the zero date.
     */
    public static HRDate buildFromDbField(int julianDay)
    {
        if (julianDay == 0)
        {
            return zero();
        }
        return new HRDate(new LocalDate(1970, 1, 1).plusDays(julianDay - JULIAN_DAY_OF_EPOCH));
    }

    public static IHRDate getMin(IHRDate first, IHRDate second)
    {
        return second.before(first) ? second : first;
    }

    public static IHRDate getMax(IHRDate first, IHRDate second)
    {
        return second.after(first) ? second : first;
    }

    /**
     * The offset of the device's time zone from UTC now, e.g. "+01:00".
     */
    public static String getCurrentTimeZoneOffset()
    {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    LocalDate toLocalDate()
    {
        return new LocalDate(year, month, day);
    }

    private HRDate plus(int years, int months, int weeks, int days)
    {
        if (isZero())
        {
            return this;
        }
        return new HRDate(toLocalDate().plusYears(years).plusMonths(months).plusWeeks(weeks).plusDays(days));
    }

    @Override
    public HRDate addDays(int days)
    {
        return plus(0, 0, 0, days);
    }

    @Override
    public HRDate addMonths(int months)
    {
        return plus(0, months, 0, 0);
    }

    @Override
    public HRDate addWeeks(int weeks)
    {
        return plus(0, 0, weeks, 0);
    }

    @Override
    public HRDate addYears(int years)
    {
        return plus(years, 0, 0, 0);
    }

    @Override
    public IHRDateTime addTime(IHRTime time)
    {
        return new HRDateTime(this, time);
    }

    @Override
    public boolean after(IHRDate after)
    {
        return compareTo(after) > 0;
    }

    @Override
    public boolean before(IHRDate before)
    {
        return compareTo(before) < 0;
    }

    /**
     * Whether this date lies from after to before, both included.
     */
    @Override
    public boolean between(IHRDate after, IHRDate before)
    {
        return !before(after) && !after(before);
    }

    @Override
    public HRDate clone()
    {
        return new HRDate(year, month, day);
    }

    @Override
    public int compareTo(IHRDate other)
    {
        return Integer.compare(toDbField(), other.toDbField());
    }

    @Override
    @Deprecated
    public int daysFrom(IHRDate from)
    {
        return from.daysTo(this);
    }

    /**
     * The days from this date to the given one: positive when it is later.
     */
    @Override
    public int daysTo(IHRDate after)
    {
        return after.getJulianDay() - getJulianDay();
    }

    @Override
    public int getDayOfMonth()
    {
        return day;
    }

    /**
     * ISO day of the week: 1 Monday to 7 Sunday.
     */
    @Override
    public int getDayOfWeek()
    {
        return toLocalDate().getDayOfWeek();
    }

    @Override
    public HRDate getFirstDayOfMonth()
    {
        return isZero() ? this : new HRDate(year, month, 1);
    }

    @Override
    public HRDate getFirstDayOfWeek()
    {
        return getFirstDayOfWeek(DateTimeConstants.MONDAY);
    }

    /**
     * The latest date, not after this one, that falls on the given ISO day of the week.
     */
    @Override
    public HRDate getFirstDayOfWeek(int firstDayOfWeek)
    {
        if (isZero())
        {
            return this;
        }
        return addDays(-((getDayOfWeek() - firstDayOfWeek + 7) % 7));
    }

    @Override
    public HRDate getLastDayOfMonth()
    {
        return isZero() ? this : new HRDate(toLocalDate().dayOfMonth().withMaximumValue());
    }

    @Override
    public HRDate getLastDayOfWeek()
    {
        return getLastDayOfWeek(DateTimeConstants.SUNDAY);
    }

    /**
     * The earliest date, not before this one, that falls on the given ISO day of the week.
     */
    @Override
    public HRDate getLastDayOfWeek(int lastDayOfWeek)
    {
        if (isZero())
        {
            return this;
        }
        return addDays((lastDayOfWeek - getDayOfWeek() + 7) % 7);
    }

    @Override
    public int getMonth()
    {
        return month;
    }

    @Override
    public int getWeekOfYear()
    {
        return toLocalDate().getWeekOfWeekyear();
    }

    @Override
    public int getYear()
    {
        return year;
    }

    @Override
    public IHRYearMonth getYearMonth()
    {
        return new HRYearMonth(year, month);
    }

    /**
     * The Julian day number (2440588 for 1970-01-01); 0 for the zero date.
     */
    @Override
    public int getJulianDay()
    {
        if (isZero())
        {
            return 0;
        }
        return (int) (toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() / DateUtils.DAY_IN_MILLIS) + JULIAN_DAY_OF_EPOCH;
    }

    @Override
    public boolean isToday()
    {
        return isSameDate(today());
    }

    @Override
    public boolean isSameDate(IHRDate date)
    {
        return date != null && compareTo(date) == 0;
    }

    @Override
    public boolean isSunday()
    {
        return !isZero() && getDayOfWeek() == DateTimeConstants.SUNDAY;
    }

    @Override
    public boolean isSaturday()
    {
        return !isZero() && getDayOfWeek() == DateTimeConstants.SATURDAY;
    }

    @Override
    public boolean isZero()
    {
        return year == 0 && month == 0 && day == 0;
    }

    /**
     * The whole days from the given date to this one.
     */
    @Override
    public IHRInterval subtract(IHRDate date)
    {
        return new HRInterval(date.daysTo(this), 0, 0, 0, 0);
    }

    @Override
    public int toDbField()
    {
        return getJulianDay();
    }

    @Override
    public IHRDateTime toDateTime()
    {
        return new HRDateTime(this, HRTime.zero());
    }

    private String format(java.text.DateFormat format)
    {
        return isZero() ? "" : format.format(toLocalDate().toDate());
    }

    private String formatSkeleton(String skeleton)
    {
        Locale locale = Locale.getDefault();
        return format(new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale));
    }

    @Override
    public String toDayMonthString()
    {
        return formatSkeleton("dMMMM");
    }

    @Override
    public String toDayNumberString()
    {
        return formatSkeleton("d");
    }

    @Override
    public String toDayWeekAndShortDateString()
    {
        return isZero() ? "" : toDayWeekString() + " " + toShortString();
    }

    @Override
    public String toDayWeekString()
    {
        return formatSkeleton("EEEE");
    }

    @Override
    public String toFormattedString(@DateFormat int dateFormat)
    {
        switch (dateFormat)
        {
            case FORMAT_MEDIUM:
                return toMediumString();
            case FORMAT_LONG:
                return toLongString();
            case FORMAT_SHORTEST:
                return toShortestString();
            default:
                return toShortString();
        }
    }

    /**
     * "yyyy-MM-dd"; "0000-00-00" for the zero date.
     */
    @Override
    public String toISO8601()
    {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toLongString()
    {
        return format(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG));
    }

    @Override
    public String toMediumString()
    {
        return format(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM));
    }

    @Override
    public String toMonthYearString()
    {
        return formatSkeleton("MMMMyyyy");
    }

    @Override
    public String toNumberMonthShortString()
    {
        return formatSkeleton("MMyy");
    }

    @Override
    public String toNumberMonthString()
    {
        return formatSkeleton("MMyyyy");
    }

    @Override
    public String toReceiptsTextRecognitionParameter()
    {
        return toString("dd/MM/yyyy");
    }

    @Override
    public String toShortDayMonthString()
    {
        return formatSkeleton("dMMM");
    }

    @Override
    public String toShortestString()
    {
        return formatSkeleton("dM");
    }

    @Override
    public String toShortString()
    {
        return formatSkeleton("ddMMyyyy");
    }

    /**
     * Midnight of this date in the device's time zone, in milliseconds since the epoch.
     */
    @Override
    public long toMillis()
    {
        return isZero() ? 0 : toLocalDate().toDateTimeAtStartOfDay(HRDateTime.zone()).getMillis();
    }

    /**
     * Midnight UTC of this date, in milliseconds since the epoch (as the Material date pickers take).
     */
    @Override
    public long toMillisUTC()
    {
        return isZero() ? 0 : toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
    }

    @Override
    public String toRelativeTimeSpanString()
    {
        return isZero() ? "" : DateUtils.getRelativeTimeSpanString(toMillis(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    @Override
    public String toString(String dateFormat)
    {
        return format(new SimpleDateFormat(dateFormat, Locale.getDefault()));
    }

    @Override
    public String toString()
    {
        return toISO8601();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof IHRDate && isSameDate((IHRDate) other);
    }

    @Override
    public int hashCode()
    {
        return toDbField();
    }

    /**
     * The days fromDayOfMonth to toDayOfMonth of this date's month; a day past the month's end
     * stands for its last day.
     */
    @Override
    public IHRDateRange toDayRange(int fromDayOfMonth, int toDayOfMonth)
    {
        HRDate last = getLastDayOfMonth();
        return new HRDateRange(new HRDate(year, month, Math.min(fromDayOfMonth, last.day)), new HRDate(year, month, Math.min(toDayOfMonth, last.day)));
    }

    @Override
    public IHRDateRange toOneDayRange()
    {
        return new HRDateRange(this, this);
    }

    @Override
    public IHRDateRange toWeekRange()
    {
        return new HRDateRange(getFirstDayOfWeek(), getLastDayOfWeek());
    }

    @Override
    public IHRDateRange toWeekRange(int firstDayOfWeek, int lastDayOfWeek)
    {
        return new HRDateRange(getFirstDayOfWeek(firstDayOfWeek), getLastDayOfWeek(lastDayOfWeek));
    }

    @Override
    public IHRDateRange toMonthRange()
    {
        return new HRDateRange(getFirstDayOfMonth(), getLastDayOfMonth());
    }

    /**
     * Whole months around this date's month: from the first day of the month fromMonths away (-1
     * the previous month) to the last day of the month toMonths away.
     */
    @Override
    public IHRDateRange toMonthRange(int fromMonths, int toMonths)
    {
        if (isZero())
            return toOneDayRange();
        return new HRDateRange(getFirstDayOfMonth().addMonths(fromMonths), getFirstDayOfMonth().addMonths(toMonths).getLastDayOfMonth());
    }

    @Override
    public IHRDateRange toYearRange()
    {
        return isZero() ? toOneDayRange() : new HRDateRange(new HRDate(year, 1, 1), new HRDate(year, 12, 31));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    public static final Parcelable.Creator<HRDate> CREATOR = new Parcelable.Creator<HRDate>()
    {
        @Override
        public HRDate createFromParcel(Parcel source)
        {
            return new HRDate(source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public HRDate[] newArray(int size)
        {
            return new HRDate[size];
        }
    };
}
