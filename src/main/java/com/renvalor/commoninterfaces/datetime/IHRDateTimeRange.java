package com.renvalor.commoninterfaces.datetime;

/**
 * A range between two instants, both included; either end may be the zero date-time (open).
 */
public interface IHRDateTimeRange
{
    IHRDateTime getStartInstant();

    IHRDateTime getEndInstant();

    boolean containsDateTime(IHRDateTime dateTime);

    /**
     * 0 when both ends are set and the start is not after the end (the range is what lies
     * between them); 1 when the start is after the end (the range is what lies outside them);
     * 2 when only the end is set; 3 when only the start is set; 4 when neither is.
     */
    int isConsistent();
}
