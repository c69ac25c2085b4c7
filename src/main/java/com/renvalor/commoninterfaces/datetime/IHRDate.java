/*
 * Declares the operations of a date value. These include day, week, month and year arithmetic, and
 * comparisons and range checks. It also has field getters and conversions to database,
 * millisecond, Julian-day and ISO 8601 forms, plus many display strings and builders for day,
 * week, month and year ranges. Because it extends Parcelable and Comparable, every implementation
 * must also be writable to an Android Parcel and must supply compareTo for ordering.
 */
package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("UnusedDeclaration")
public interface IHRDate extends Parcelable, Comparable<IHRDate>
{
    /**
     * Source-retained marker on the int parameter of toFormattedString. It lists no allowed
     * values, so nothing at run time restricts the argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DateFormat {}

    /**
     * Format codes for toFormattedString. They are not contiguous: FORMAT_SHORTEST is 9, not 3.
     */
    int FORMAT_SHORT = 0;
    int FORMAT_MEDIUM = 1;
    int FORMAT_LONG = 2;
    int FORMAT_SHORTEST = 9;

    /**
     * HOLIDAY also equals 9, the same as FORMAT_SHORTEST, so a bare int cannot show which of the
     * two constants it came from.
     */
    int HOLIDAY = 9;

    IHRDate addDays(int days);

    IHRDate addMonths(int months);

    IHRDate addWeeks(int weeks);

    IHRDate addYears(int years);

    IHRDateTime addTime(IHRTime time);

    boolean after(IHRDate after);

    boolean before(IHRDate before);

    boolean between(IHRDate after, IHRDate before);

    IHRDate clone();

    /**
     * Marked deprecated; daysTo is the other day-count method declared here.
     */
    @Deprecated
    int daysFrom(IHRDate from);

    int daysTo(IHRDate after);

    int getDayOfMonth();

    int getDayOfWeek();

    IHRDate getFirstDayOfMonth();

    IHRDate getFirstDayOfWeek();

    IHRDate getFirstDayOfWeek(int firstDayOfWeek);

    IHRDate getLastDayOfMonth();

    IHRDate getLastDayOfWeek();

    IHRDate getLastDayOfWeek(int lastDayOfWeek);

    int getMonth();

    int getWeekOfYear();

    int getYear();

    IHRYearMonth getYearMonth();

    int getJulianDay();

    boolean isToday();

    boolean isSameDate(IHRDate date);

    boolean isSunday();

    boolean isSaturday();

    boolean isZero();

    IHRInterval subtract(IHRDate date);

    int toDbField();

    IHRDateTime toDateTime();

    String toDayMonthString();

    String toDayNumberString();

    String toDayWeekAndShortDateString();

    String toDayWeekString();

    String toFormattedString(@DateFormat int dateFormat);

    String toISO8601();

    String toLongString();

    String toMediumString();

    String toMonthYearString();

    String toNumberMonthShortString();

    String toNumberMonthString();

    String toReceiptsTextRecognitionParameter();

    String toShortDayMonthString();

    String toShortestString();

    String toShortString();

    long toMillis();

    long toMillisUTC();

    String toRelativeTimeSpanString();

    String toString(String dateFormat);

    String toString();

    IHRDateRange toDayRange(int fromDayOfMonth, int toDayOfMonth);

    IHRDateRange toOneDayRange();

    IHRDateRange toWeekRange();

    IHRDateRange toWeekRange(int firstDayOfWeek, int lastDayOfWeek);

    IHRDateRange toMonthRange();

    IHRDateRange toMonthRange(int fromMonths, int toMonths);

    IHRDateRange toYearRange();
}
