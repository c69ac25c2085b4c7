package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IEventRecurrence;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the dates on which a recurring event falls within a range.
 * <p>
 * An event recurs every getRecurrenceCounter() units of its frequency (1 daily, 2 weekly,
 * 3 monthly, 4 yearly; 0 or no recurrence means only the event date), counted from the event date
 * each time, so an event on the 31st falls on the last day of shorter months and on the 31st again
 * after them. With expiration behaviour 1 it stops after its expiration date (a zero date never
 * expires).
 */
public class RecurringEventResolver
{
    public static final int FREQUENCY_DAILY = 1;
    public static final int FREQUENCY_WEEKLY = 2;
    public static final int FREQUENCY_MONTHLY = 3;
    public static final int FREQUENCY_YEARLY = 4;

    public static final int EXPIRATION_ON_DATE = 1;

    private RecurringEventResolver()
    {
    }

    public static List<IHRDate> list(IEventRecurrence event, IHRDateRange range)
    {
        List<IHRDate> dates = new ArrayList<>();
        IHRDate eventDate = event.getEventDate();
        if (eventDate == null || eventDate.isZero())
        {
            return dates;
        }
        IHRDate last = range.getEndDate();
        IHRDate expiration = event.getExpirationDate();
        if (event.getExpirationBehaviour() == EXPIRATION_ON_DATE && expiration != null && !expiration.isZero() && expiration.before(last))
        {
            last = expiration;
        }
        int step = Math.max(1, event.getRecurrenceCounter());
        boolean recurs = event.hasRecurrence() && event.getFrequencyBehaviour() >= FREQUENCY_DAILY && event.getFrequencyBehaviour() <= FREQUENCY_YEARLY;
        IHRDate date = eventDate;
        for (int occurrence = 1; !date.after(last); occurrence++)
        {
            if (!date.before(range.getStartDate()))
            {
                dates.add(date);
            }
            if (!recurs)
            {
                break;
            }
            date = occurrence(eventDate, event.getFrequencyBehaviour(), step * occurrence);
        }
        return dates;
    }

    private static IHRDate occurrence(IHRDate eventDate, int frequency, int units)
    {
        switch (frequency)
        {
            case FREQUENCY_DAILY:
                return eventDate.addDays(units);
            case FREQUENCY_WEEKLY:
                return eventDate.addWeeks(units);
            case FREQUENCY_MONTHLY:
                return eventDate.addMonths(units);
            default:
                return eventDate.addYears(units);
        }
    }
}
