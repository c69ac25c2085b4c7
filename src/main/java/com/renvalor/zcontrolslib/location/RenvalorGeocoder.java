/*
 * Turns coordinates into addresses, and place names into addresses, by passing every IGeocoder
 * call to an osmdroid Nominatim geocoder that the private constructor sets up once per instance.
 * Callers get instances only through get, which builds a new one on each call, and any exception
 * from a lookup reaches the caller unchanged.
 */
package com.renvalor.zcontrolslib.location;

import android.content.Context;
import android.location.Address;

import com.renvalor.commoninterfaces.location.IGeocoder;

import java.util.List;

import org.osmdroid.bonuspack.location.GeocoderNominatim;

public class RenvalorGeocoder implements IGeocoder
{
    private GeocoderNominatim geocoderNominatim;

    public static IGeocoder get(Context context)
    {
        return new RenvalorGeocoder(context);
    }

    private RenvalorGeocoder(Context context)
    {
        // The app's package name is passed as the user agent that identifies this app's Nominatim
        // requests.
        geocoderNominatim = new GeocoderNominatim(context.getPackageName());
        geocoderNominatim.setService("https://geo-service.example/");
    }

    @Override
    public boolean isPresent()
    {
        return GeocoderNominatim.isPresent();
    }

    @Override
    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception
    {
        return geocoderNominatim.getFromLocation(latitude, longitude, maxResults);
    }

    @Override
    public List<Address> getFromLocationName(String locationName, int maxResults) throws Exception
    {
        return geocoderNominatim.getFromLocationName(locationName, maxResults);
    }
}
