/*
 * Gives one month of a year as its first and last days, its day range, a comparison and a
 * month-year label.
 */
package com.renvalor.commoninterfaces.datetime;

/**
 * A month of a year.
 */
public interface IHRYearMonth
{
    IHRDate getFirstDayOfMonth();

    IHRDate getLastDayOfMonth();

    IHRDateRange getMonthRange();

    boolean isSameYearMonth(IHRYearMonth yearMonth);

    String toMonthYearString();
}
