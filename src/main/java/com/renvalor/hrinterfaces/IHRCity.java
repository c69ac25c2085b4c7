package com.renvalor.hrinterfaces;

/**
 * A city of a country.
 */
public interface IHRCity {
    String getCountryId( );
    String getCityId( );
}
