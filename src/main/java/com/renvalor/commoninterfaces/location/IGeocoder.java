package com.renvalor.commoninterfaces.location;

import android.location.Address;

import java.util.List;

/**
 * Turns coordinates into addresses and addresses into coordinates.
 */
public interface IGeocoder
{
    boolean isPresent();

    List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception;

    List<Address> getFromLocationName(String locationName, int maxResults) throws Exception;
}
