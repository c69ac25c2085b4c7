/*
 * Checks how HRSpecializedTime carries times from the night before or after a day through
 * web-service minute counts, DB field strings, ISO strings and date-time conversion. Each test
 * builds values with the factory methods and round-trips them or compares them.
 */
package com.renvalor.hrobjects.customtypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRTime;

import org.junit.Test;

public class HRSpecializedTimeTest {

    @Test
    public void webServiceMinutesOutsideTheDayAreTheNightsAround() {
        // A count of -30 lies 30 minutes before midnight, so it reads as 23:30 of the previous
        // night and converts back to the same signed count.
        HRSpecializedTime before = HRSpecializedTime.buildFromWebService(-30);
        assertTrue(before.isPreNot());
        assertEquals(23, before.getHour());
        assertEquals(30, before.getMinute());
        assertEquals("-30", before.toWebService());

        // 1500 minus 1440 leaves 60 minutes, which is 01:00 in the following night.
        HRSpecializedTime after = HRSpecializedTime.buildFromWebService(1500);
        assertTrue(after.isPostNot());
        assertEquals(1, after.getHour());
        assertEquals("1500", after.toWebService());

        // 510 is 8 × 60 + 30 minutes, which is 08:30 within the day itself.
        HRSpecializedTime day = HRSpecializedTime.buildFromWebService(510);
        assertFalse(day.isPreNot() || day.isPostNot());
        assertEquals("08:30", day.toShortString());
    }

    @Test
    public void theDbFieldKeepsTheNightAndSortsInTimeOrder() {
        HRSpecializedTime pre = HRSpecializedTime.buildFromWebService(-60);
        HRSpecializedTime noon = new HRSpecializedTime(new HRTime(12, 0, 15));
        HRSpecializedTime post = HRSpecializedTime.buildFromWebService(1440 + 60);

        // DB field round trips keep the night flag as well as the clock time.
        assertEquals(pre, HRSpecializedTime.buildFromDbField(pre.toDbField()));
        assertEquals(noon, HRSpecializedTime.buildFromDbField(noon.toDbField()));
        assertEquals(post, HRSpecializedTime.buildFromDbField(post.toDbField()));
        assertEquals("12:00:15", noon.toWebServiceISO8601full());
        // A daytime value writes the same DB field as a plain HRTime, so stored daytime values
        // read the same either way.
        assertEquals(String.valueOf(new HRTime(12, 0, 15).toDbField()), noon.toDbField());
        // The numeric DB values order pre-night, then day, then post-night, so sorting on the
        // column gives time order.
        assertTrue(Long.parseLong(pre.toDbField()) < Long.parseLong(noon.toDbField()));
        assertTrue(Long.parseLong(noon.toDbField()) < Long.parseLong(post.toDbField()));
    }

    @Test
    public void theDateTimeOfANightTimeFallsOnTheDayAround() {
        HRDate day = new HRDate(2024, 3, 10);
        // A previous-night time moves the date back one day, and a next-night time moves it
        // forward one day.
        assertEquals(new HRDate(2024, 3, 9), HRSpecializedTime.buildFromWebService(-60).getDateTime(day).getDate());
        assertEquals(new HRDate(2024, 3, 11), HRSpecializedTime.buildFromWebService(1500).getDateTime(day).getDate());
        assertEquals(day, HRSpecializedTime.buildFromWebServiceISO8601("07:45:10").getDateTime(day).getDate());
        // A leading plus sign in the ISO string marks the following night.
        assertTrue(HRSpecializedTime.buildFromWebServiceISO8601("+00:15").isPostNot());
    }
}
