/*
 * Checks date and time conversions to database and ISO 8601 forms, the zero date, calendar
 * arithmetic, date and date-time ranges, a daylight-saving day and monthly recurrence.
 */
package com.renvalor.commonobjects.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IEventRecurrence;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HRDateTimeRulesTest {

    @Test
    public void datesAndTimesRoundTripThroughTheirDbAndIsoForms() {
        // The database field of a date is a day number: 2440588 for 1970-01-01, the Julian day
        // number of that date.
        assertEquals(2440588, new HRDate(1970, 1, 1).toDbField());
        IHRDate leapDay = new HRDate(2024, 2, 29);
        assertTrue(HRDate.buildFromDbField(leapDay.toDbField()).isSameDate(leapDay));
        assertTrue(HRDate.parseISO8601(leapDay.toISO8601()).isSameDate(leapDay));
        // The zero date maps to field 0 and back, survives ISO formatting and sorts before real
        // dates.
        assertEquals(0, HRDate.zero().toDbField());
        assertTrue(HRDate.buildFromDbField(0).isZero());
        assertTrue(HRDate.parseISO8601(HRDate.zero().toISO8601()).isZero());
        assertTrue(HRDate.zero().before(leapDay));

        // 2024-02-29 08:30:15.250 must survive the database field and both ISO forms, milliseconds
        // included.
        IHRDateTime stamp = leapDay.addTime(new HRTime(8, 30, 15)).addMilliseconds(250);
        assertEquals(stamp, HRDateTime.buildFromDbField(stamp.toDbField()));
        assertEquals(stamp, HRDateTime.parseISO8601(stamp.toISO8601()));
        assertEquals(stamp, HRDateTime.parseISO8601(stamp.toISO8601_Z()));
        assertTrue(stamp.getDate().isSameDate(leapDay));
        // The time field counts seconds since midnight: 8*3600 + 30*60 + 15 = 30615.
        assertEquals(8 * 3600 + 30 * 60 + 15, stamp.getTime().toDbField());
        assertEquals("20240229083015250", stamp.toString("yyyyMMddHHmmssSSS"));
        assertTrue(HRDateTime.zero().getDate().isZero());
    }

    @Test
    public void aTimeOnADaylightSavingDayKeepsItsClockHour() {
        TimeZone deviceZone = TimeZone.getDefault();
        // On 2024-03-31 the clocks in Rome move forward an hour; the default zone is restored in
        // finally so other tests keep the device zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            assertEquals(8, new HRDate(2024, 3, 31).addTime(new HRTime(8, 0, 0)).getHourOfDay());
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void dateArithmeticKeepsToTheCalendar() {
        IHRDate endOfJanuary = new HRDate(2024, 1, 31);
        // Adding a month to January 31 clamps to February 29, while adding 30 days runs through
        // February to March 1.
        assertTrue(endOfJanuary.addMonths(1).isSameDate(new HRDate(2024, 2, 29)));
        assertTrue(endOfJanuary.addDays(30).isSameDate(new HRDate(2024, 3, 1)));
        // 2024 is a leap year, so it spans 366 days; March 6 2024 is a Wednesday whose week starts
        // on Monday March 4.
        assertEquals(366, new HRDate(2024, 1, 1).daysTo(new HRDate(2025, 1, 1)));
        assertTrue(new HRDate(2024, 3, 6).getFirstDayOfWeek().isSameDate(new HRDate(2024, 3, 4)));
        assertTrue(HRDate.zero().addDays(5).isZero());

        HRDateRange range = new HRDateRange(new HRDate(2024, 1, 30), new HRDate(2024, 3, 2));
        // January 30 to March 2 holds 2 + 29 + 2 = 33 days in 3 months; swapping the ends changes
        // isConsistent from 0 to 1.
        assertEquals(33, range.getDayList().size());
        assertEquals(3, range.getYearMonthList().size());
        assertEquals(0, range.isConsistent());
        assertEquals(1, new HRDateRange(range.getEndDate(), range.getStartDate()).isConsistent());
        assertTrue(range.containsRange(new HRDate(2024, 2, 10).toMonthRange()));
        // A day after the range gives null, while March overlaps the range only on March 1 and 2.
        assertNull(HRDateRange.intersecate(range, new HRDate(2024, 3, 3).toOneDayRange()));
        assertTrue(HRDateRange.intersecate(range, new HRDate(2024, 3, 1).toMonthRange()).isSameRange(new HRDateRange(new HRDate(2024, 3, 1), new HRDate(2024, 3, 2))));

        IHRDateTime eight = new HRDate(2024, 3, 1).addTime(new HRTime(8, 0, 0));
        IHRDateTime noon = new HRDate(2024, 3, 1).addTime(new HRTime(12, 0, 0));
        IHRDateTimeRange outside = new HRDateTimeRange(noon, eight);
        // Noon to eight on one day has its start after its end: isConsistent gives 1, 08:00:01
        // that day is outside and noon of the next day is inside.
        assertEquals(1, outside.isConsistent());
        assertFalse(outside.containsDateTime(eight.addSeconds(1)));
        assertTrue(outside.containsDateTime(noon.addDays(1)));
        assertEquals(3, new HRDateTimeRange(eight, HRDateTime.zero()).isConsistent());
    }

    @Test
    public void monthlyRecurrenceStaysOnTheEventDayUntilItExpires() {
        IEventRecurrence everyMonth = new IEventRecurrence() {
            public IHRDate getEventDate() { return new HRDate(2024, 1, 31); }
            public boolean hasRecurrence() { return true; }
            public int getFrequencyBehaviour() { return RecurringEventResolver.FREQUENCY_MONTHLY; }
            public IHRDate getExpirationDate() { return new HRDate(2024, 5, 15); }
            public int getExpirationCounter() { return 0; }
            public int getExpirationBehaviour() { return RecurringEventResolver.EXPIRATION_ON_DATE; }
            public int getRecurrenceBehaviour() { return 1; }
            public int getRecurrenceCounter() { return 1; }
            public int getMonthlyFrequencyIntervalCalculationBehaviour() { return 9; }
            public List<Integer> getRecurrenceList() { return null; }
        };
        List<IHRDate> dates = RecurringEventResolver.list(everyMonth, new HRDateRange(new HRDate(2024, 2, 1), new HRDate(2024, 12, 31)));
        // Each occurrence falls on the last day of a shorter month (February 29, April 30) and
        // returns to the 31st in March; May 31 is past the expiration, and January 31 lies outside
        // the listed range.
        List<IHRDate> expected = Arrays.<IHRDate>asList(new HRDate(2024, 2, 29), new HRDate(2024, 3, 31), new HRDate(2024, 4, 30));
        assertEquals(expected, dates);
        // A one-day range on January 1, before the event date, lists nothing.
        assertEquals(Collections.emptyList(), RecurringEventResolver.list(everyMonth, new HRDate(2024, 1, 1).toOneDayRange()));
    }
}
