/*
 * Holds two fixed instants, and the result of containsDateTime depends on the case isConsistent
 * reports. 0 is a normal range, 1 wraps outside the instants, 2 and 3 are open at the start or
 * end, and 4 (both zero) contains every instant.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;

/**
 * A range between two instants, both included. A zero end leaves that side open; a start after
 * the end makes the range what lies outside the two instants.
 */
public class HRDateTimeRange implements IHRDateTimeRange
{
    private final IHRDateTime startInstant;
    private final IHRDateTime endInstant;

    public HRDateTimeRange(IHRDateTime startInstant, IHRDateTime endInstant)
    {
        this.startInstant = startInstant;
        this.endInstant = endInstant;
    }

    @Override
    public IHRDateTime getStartInstant()
    {
        return startInstant;
    }

    @Override
    public IHRDateTime getEndInstant()
    {
        return endInstant;
    }

    @Override
    public boolean containsDateTime(IHRDateTime dateTime)
    {
        boolean fromStart = !dateTime.before(startInstant);
        boolean toEnd = !dateTime.after(endInstant);
        // In case 1 either test is enough: with start 18:00 and end 06:00, 20:00 passes fromStart
        // and is contained, while 12:00 fails both tests.
        switch (isConsistent())
        {
            case 0:
                return fromStart && toEnd;
            case 1:
                return fromStart || toEnd;
            case 2:
                return toEnd;
            case 3:
                return fromStart;
            default:
                return true;
        }
    }

    @Override
    public int isConsistent()
    {
        // The start is tested first, so two zero instants give 4 rather than 3.
        if (startInstant.isZero())
        {
            return endInstant.isZero() ? 4 : 2;
        }
        if (endInstant.isZero())
        {
            return 3;
        }
        return startInstant.after(endInstant) ? 1 : 0;
    }

    @Override
    public String toString()
    {
        return startInstant + " - " + endInstant;
    }
}
