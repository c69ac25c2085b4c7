/*
 * Identifies a country by its id, its only member.
 */
package com.renvalor.hrinterfaces;

/**
 * A country.
 */
public interface IHRCountry {
    String getCountryId( );
}
