package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the downloaded countries ({"countries":[{country_id, description}]}); those no longer
 * sent are deleted.
 */
public class CountryInfosProcessorERM extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        getSyncContext().getSyncManager().addSyncTable(HRCountry.getTableNameSTATIC());
        JSONArray countries = getResponse().getJSONArray("countries");
        HRCountry country = new HRCountry();
        for (int i = 0; i < countries.length() && err.isAllOk(); i++)
        {
            country.emptyValues();
            country.setCountryId(countries.getJSONObject(i).getString("country_id"));
            country.setDescription(countries.getJSONObject(i).optString("description"));
            getSyncContext().setSyncStamp(country);
            country.doReplace(err);
        }
    }
}
