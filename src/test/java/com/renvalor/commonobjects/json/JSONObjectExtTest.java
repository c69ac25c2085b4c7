/*
 * Puts two dates, a date-time, a zero date, a point, a 64-bit hex value, a rounded float, Base64
 * text and a JSON null into a JSONObjectExt. The object is serialised to text, parsed back, and
 * each value is read with the matching typed getter. The round trip through toString shows that
 * every value is held in a plain JSON form.
 */
package com.renvalor.commonobjects.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.geopoint.GeoPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONObjectExtTest {

    @Test
    public void hrValuesSurviveTheWireFormat() throws Exception {
        JSONObjectExt record = new JSONObjectExt();
        record.putHRDate("stamp_date", new HRDate(2024, 2, 29));
        record.putHRDateTime("created", HRDateTime.parseISO8601("2024-02-29T08:15:00"));
        record.putHRDate("end_date", HRDate.zero());
        record.putGeoPoint("coordinates", new GeoPoint(45.4642, 9.19));
        // The top 32 bits are set, so the value is negative as a long; the hex form must still
        // keep all 64 bits.
        record.putHex("checkcode", 0xFFFFFFFF12345678L);
        // The last argument is the number of decimals, so 2.456 is stored as 2.46.
        record.putFloat("qty", 2.456, 2);
        record.put("data", "aGVsbG8=");
        record.put("geofence_id", JSONObject.NULL);

        // getCopy wraps a plain JSONObject parsed from the text, as a received message would be.
        JSONObjectExt received = JSONObjectExt.getCopy(new JSONObject(record.toString()));
        assertTrue(new HRDate(2024, 2, 29).isSameDate(received.getHRDate("stamp_date")));
        assertEquals(HRDateTime.parseISO8601("2024-02-29T08:15:00").toMillisSinceEpoch(), received.getHRDateTime("created").toMillisSinceEpoch());
        assertTrue(received.getHRDate("end_date").isZero());
        assertEquals(45.4642, received.getGeoPoint("coordinates").getLatitude(), 1e-9);
        assertEquals(9.19, received.getGeoPoint("coordinates").getLongitude(), 1e-9);
        assertEquals(0xFFFFFFFF12345678L, received.getHex("checkcode"));
        assertEquals(2.46f, received.getFloat("qty"), 1e-6);
        assertArrayEquals("hello".getBytes(), received.getBytesBASE64("data"));
        // A JSON null read through the null-filtering getter yields an empty string.
        assertEquals("", received.getStringNullFiltered("geofence_id"));
    }
}
