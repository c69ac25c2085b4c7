/*
 * Checks, under Robolectric, that the geocoder from RenvalorGeocoder.get for the application is
 * present and answers both kinds of lookup. A place name gives one Bologna address near latitude
 * 44.49, and a coordinate pair gives an address with a named street. A point with nothing near it
 * gives no address.
 */
package com.renvalor.zcontrolslib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.renvalor.commoninterfaces.location.IGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Geocoding through RenvalorGeocoder (with the offline geocoder stand-in). */
@RunWith(RobolectricTestRunner.class)
public class RenvalorGeocoderTest {

	@Test
	public void findsAddressesByNameAndByPosition() throws Exception {
		IGeocoder geocoder = RenvalorGeocoder.get(RuntimeEnvironment.getApplication());
		assertTrue(geocoder.isPresent());

		List<Address> byName = geocoder.getFromLocationName("piazza maggiore, Bologna", 5);
		assertEquals(1, byName.size());
		assertEquals("Bologna", byName.get(0).getLocality());
		assertEquals(44.49, byName.get(0).getLatitude(), 0.01);

		List<Address> byPosition = geocoder.getFromLocation(45.4650, 9.1880, 3);
		assertEquals("Piazza del Duomo", byPosition.get(0).getThoroughfare());
		// A point at sea must give an empty list, not null and not an exception.
		assertTrue("nothing near the open sea", geocoder.getFromLocation(43.0, 8.0, 3).isEmpty());
	}
}
