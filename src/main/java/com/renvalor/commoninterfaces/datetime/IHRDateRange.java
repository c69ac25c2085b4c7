package com.renvalor.commoninterfaces.datetime;

import java.util.List;

/**
 * A range of days, both ends included.
 */
public interface IHRDateRange
{
    IHRDate getStartDate();

    IHRDate getEndDate();

    IHRDateRange setStartDate(IHRDate startDate);

    IHRDateRange setEndDate(IHRDate endDate);

    boolean containsDate(IHRDate date);

    /**
     * Whether the given range lies wholly inside this one.
     */
    boolean containsRange(IHRDateRange range);

    /**
     * Whether the two ranges share at least one day.
     */
    boolean intersectRange(IHRDateRange range);

    boolean isSameRange(IHRDateRange range);

    /**
     * 0 when both ends are set and the start is not after the end; 1 when the start is after the
     * end; 2 when an end is the zero date.
     */
    int isConsistent();

    List<IHRDate> getDayList();

    List<IHRYearMonth> getYearMonthList();

    IHRDateRange clone();
}
