package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the days of a range from its start to its end; a range that is not consistent has none.
 */
public class HRDateRangeIterator implements Iterator<IHRDate>
{
    private IHRDate next;
    private final IHRDate end;

    public HRDateRangeIterator(IHRDateRange range)
    {
        end = range.getEndDate();
        next = range.isConsistent() == 0 ? range.getStartDate() : null;
    }

    @Override
    public boolean hasNext()
    {
        return next != null && !next.after(end);
    }

    @Override
    public IHRDate next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        IHRDate current = next;
        next = next.addDays(1);
        return current;
    }
}
