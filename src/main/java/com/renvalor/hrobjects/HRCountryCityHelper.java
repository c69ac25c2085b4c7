package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRCity;
import com.renvalor.hrinterfaces.IHRCountry;

/**
 * Describes a place by its city and country, as far as they are known.
 */
public class HRCountryCityHelper
{
    /**
     * "City, Country", or only the one that is known; the text given as fallback (when not null)
     * or "" when neither is.
     */
    public static String getCityOrCountryDescription(Context context, HRCity city, HRCountry country, String fallback)
    {
        String city_desc = city != null ? city.getDescription() : "";
        String country_desc = country != null ? country.getDescription() : "";
        if (!StringUtilities.isEmpty(city_desc) && !StringUtilities.isEmpty(country_desc))
            return city_desc + ", " + country_desc;
        if (!StringUtilities.isEmpty(city_desc))
            return city_desc;
        if (!StringUtilities.isEmpty(country_desc))
            return country_desc;
        return fallback != null ? fallback : "";
    }

    public static String getCityOrCountryDescription(Context context, IHRCity city, IHRCountry country)
    {
        return getCityOrCountryDescription(context, (HRCity) city, (HRCountry) country, null);
    }

    /**
     * As getCityOrCountryDescription, with the country's id after the city: "City (IT)".
     */
    public static String getCityOrCountryDescriptionWithCountryCode(Context context, HRCity city, HRCountry country)
    {
        String city_desc = city != null ? city.getDescription() : "";
        if (!StringUtilities.isEmpty(city_desc) && country != null && !StringUtilities.isEmpty(country.getCountryId()))
            return city_desc + " (" + country.getCountryId() + ")";
        return getCityOrCountryDescription(context, city, country, null);
    }
}
