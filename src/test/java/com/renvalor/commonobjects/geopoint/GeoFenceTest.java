/*
 * Parses and stores geographic points, measures the distance between them, and checks circular and
 * rectangular fences against them. A latitude out of range makes a point inconsistent, and such a
 * point is never inside a fence.
 */
package com.renvalor.commonobjects.geopoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {

    @Test
    public void parsesPointsMeasuresDistanceAndChecksFences() {
        GeoPoint office = GeoPoint.parseISO6709("+45.4642 +009.1900");
        // The round trip through the database field form must keep the coordinates.
        GeoPoint near = GeoPoint.buildFromDbField(new GeoPoint(45.4651, 9.1900).toDbField());
        assertTrue(office.isConsistent());
        // The two points differ by 0.0009 degrees of latitude, about 100 metres. With the flag
        // set, the haversine result comes back as 0.1, in kilometres.
        assertEquals(100.0, office.getGeoPointDistance(near), 2.0);
        assertEquals(0.1, office.getHaversineDistance(near, true), 0.002);

        IGeoFence circle = GeoFence.newCircle(45.4642, 9.1900, 150);
        assertTrue(circle.isValidFor(near));
        // 0.002 degrees north is about 222 metres, outside the radius of 150.
        assertFalse(circle.isValidFor(new GeoPoint(45.4662, 9.1900)));

        // The centre is followed by the minimum and maximum latitude and longitude. 9.2010 lies
        // past the east edge at 9.20.
        IGeoFence square = GeoFence.newSquare(45.4642, 9.1900, 45.46, 9.18, 45.47, 9.20);
        assertEquals(45.4642, square.getCenter().getLatitude(), 1e-9);
        assertTrue(square.isValidFor(near));
        assertFalse(square.isValidFor(new GeoPoint(45.4642, 9.2010)));
    }

    @Test
    public void pointsOutOfRangeAreNeverInsideAFence() {
        GeoPoint malformed = GeoPoint.parseISO6709("+95.0 +009.19");
        assertFalse(malformed.isConsistent());
        // Even a radius of 20000000 rejects a point whose latitude is 95.
        assertFalse(GeoFence.newCircle(0.0, 9.19, 20000000).isValidFor(malformed));
    }
}
