/*
 * Writes the countries, then the cities, giving each row this run's sync stamp and reusing one DAO
 * object per table.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the downloaded countries and their cities ({"countries":[{country_id, description}],
 * "cities":[{country_id, city_id, description}]}); those no longer sent are deleted.
 */
public class CountryInfosProcessorERM extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        // Both tables are registered before any row is stamped.
        getSyncContext().getSyncManager().addSyncTable(HRCountry.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCity.getTableNameSTATIC());
        // getJSONArray throws JSONException when the key is missing, and the exception leaves
        // processJSON.
        JSONArray countries = getResponse().getJSONArray("countries");
        HRCountry country = new HRCountry();
        for (int i = 0; i < countries.length() && err.isAllOk(); i++)
        {
            country.emptyValues();
            // country_id is required, since getString throws when it is missing, while a missing
            // description becomes an empty string.
            country.setCountryId(countries.getJSONObject(i).getString("country_id"));
            country.setDescription(countries.getJSONObject(i).optString("description"));
            getSyncContext().setSyncStamp(country);
            country.doReplace(err);
        }
        JSONArray cities = getResponse().getJSONArray("cities");
        HRCity city = new HRCity();
        // Because the loop condition checks err, every city is skipped when a country write
        // failed.
        for (int i = 0; i < cities.length() && err.isAllOk(); i++)
        {
            city.emptyValues();
            city.setCountryId(cities.getJSONObject(i).getString("country_id"));
            city.setCityId(cities.getJSONObject(i).getString("city_id"));
            city.setDescription(cities.getJSONObject(i).optString("description"));
            getSyncContext().setSyncStamp(city);
            city.doReplace(err);
        }
    }
}
