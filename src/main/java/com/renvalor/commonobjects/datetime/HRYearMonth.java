/*
 * An immutable year and month. Its dates and range come from HRDate's first day of the month, and
 * two year-months are equal when those first days are the same date.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

/**
 * A month (1-12) of a year.
 */
public class HRYearMonth implements IHRYearMonth
{
    private final int year;
    private final int month;

    public HRYearMonth(int year, int month)
    {
        this.year = year;
        this.month = month;
    }

    @Override
    public IHRDate getFirstDayOfMonth()
    {
        return new HRDate(year, month, 1);
    }

    @Override
    public IHRDate getLastDayOfMonth()
    {
        // The last day comes from HRDate, so month lengths and leap years follow its rules.
        return new HRDate(year, month, 1).getLastDayOfMonth();
    }

    @Override
    public IHRDateRange getMonthRange()
    {
        return new HRDateRange(getFirstDayOfMonth(), getLastDayOfMonth());
    }

    @Override
    public boolean isSameYearMonth(IHRYearMonth yearMonth)
    {
        return yearMonth != null && yearMonth.getFirstDayOfMonth().isSameDate(getFirstDayOfMonth());
    }

    @Override
    public String toMonthYearString()
    {
        return getFirstDayOfMonth().toMonthYearString();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof IHRYearMonth && isSameYearMonth((IHRYearMonth) other);
    }

    @Override
    public int hashCode()
    {
        // For example, 2024-03 gives 24,291. Equal year-months always give the same hash, in line
        // with equals.
        return year * 12 + month;
    }

    @Override
    public String toString()
    {
        return String.format(java.util.Locale.US, "%04d-%02d", year, month);
    }
}
