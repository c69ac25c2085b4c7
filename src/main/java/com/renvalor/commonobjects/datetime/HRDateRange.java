/*
 * Holds a mutable start and end date, both included, and answers whether a date or range lies
 * inside it, overlaps it or matches it. The static intersecate checks for overlap with
 * intersectRange before it builds a new range from the later start and the earlier end. getDayList
 * walks the days with HRDateRangeIterator, and getYearMonthList steps a month at a time from the
 * first of the start month. Both lists stay empty unless isConsistent returns 0. The setters
 * return this, so calls can be chained.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import java.util.ArrayList;
import java.util.List;

/**
 * A range of days, both ends included. A new range with no dates runs from the zero date to the
 * zero date.
 */
public class HRDateRange implements IHRDateRange
{
    private IHRDate startDate;
    private IHRDate endDate;

    public HRDateRange()
    {
        this(HRDate.zero(), HRDate.zero());
    }

    public HRDateRange(IHRDate startDate, IHRDate endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The days the two ranges share, or null when they share none.
     */
    public static IHRDateRange intersecate(IHRDateRange first, IHRDateRange second)
    {
        // The overlap check must come first: for 1–5 and 8–10 the later start (8) and earlier end
        // (5) would otherwise give an inverted range 8–5.
        if (!first.intersectRange(second))
        {
            return null;
        }
        return new HRDateRange(HRDate.getMax(first.getStartDate(), second.getStartDate()), HRDate.getMin(first.getEndDate(), second.getEndDate()));
    }

    @Override
    public IHRDate getStartDate()
    {
        return startDate;
    }

    @Override
    public IHRDate getEndDate()
    {
        return endDate;
    }

    @Override
    public HRDateRange setStartDate(IHRDate startDate)
    {
        this.startDate = startDate;
        return this;
    }

    @Override
    public HRDateRange setEndDate(IHRDate endDate)
    {
        this.endDate = endDate;
        return this;
    }

    @Override
    public boolean containsDate(IHRDate date)
    {
        // Both ends are included, so a date equal to startDate or endDate counts as contained.
        return !date.before(startDate) && !date.after(endDate);
    }

    @Override
    public boolean containsRange(IHRDateRange range)
    {
        // A range has no gaps, so once both ends of the other range lie inside this one, every day
        // between them does too.
        return containsDate(range.getStartDate()) && containsDate(range.getEndDate());
    }

    @Override
    public boolean intersectRange(IHRDateRange range)
    {
        // Two inclusive ranges overlap unless one ends before the other starts, so ranges that
        // only touch (one ending on the day the other starts) count as intersecting.
        return !range.getEndDate().before(startDate) && !range.getStartDate().after(endDate);
    }

    @Override
    public boolean isSameRange(IHRDateRange range)
    {
        return startDate.isSameDate(range.getStartDate()) && endDate.isSameDate(range.getEndDate());
    }

    @Override
    public int isConsistent()
    {
        // The zero check comes before the order check, so a range with a zero end gives 2 and
        // never 1. Otherwise 1 means start after end and 0 means a usable range.
        if (startDate.isZero() || endDate.isZero())
        {
            return 2;
        }
        return startDate.after(endDate) ? 1 : 0;
    }

    /**
     * Every day of the range in order; empty when the range is not consistent.
     */
    @Override
    public List<IHRDate> getDayList()
    {
        List<IHRDate> days = new ArrayList<>();
        HRDateRangeIterator iterator = new HRDateRangeIterator(this);
        while (iterator.hasNext())
        {
            days.add(iterator.next());
        }
        return days;
    }

    /**
     * Every month the range touches, in order; empty when the range is not consistent.
     */
    @Override
    public List<IHRYearMonth> getYearMonthList()
    {
        List<IHRYearMonth> months = new ArrayList<>();
        if (isConsistent() == 0)
        {
            // Starting from the first of the start month keeps a month that the range enters
            // mid-month. For 15 Jan to 3 Mar the loop visits 1 Jan, 1 Feb and 1 Mar, then stops at
            // 1 Apr, giving three months.
            for (IHRDate month = startDate.getFirstDayOfMonth(); !month.after(endDate); month = month.addMonths(1))
            {
                months.add(month.getYearMonth());
            }
        }
        return months;
    }

    @Override
    public HRDateRange clone()
    {
        // The copy holds the same date objects. Its setters only replace its own fields, so they
        // leave the original range unchanged.
        return new HRDateRange(startDate, endDate);
    }

    @Override
    public String toString()
    {
        return startDate + " - " + endDate;
    }
}
