/*
 * Stores the user's car assignments, but only for the HCF config job. The assignment table is
 * registered with the sync manager, and then one reused row is emptied, filled and replaced for
 * each object of "assigned_cars". The key fields are read with explicit getters, the remaining
 * fields come from fromWebServiceValues, and the row is stamped last. addManagedModulesCodes adds
 * one module code to the list the config base class asks for.
 */
package com.renvalor.hrobjects.downloadws.processors.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HCF.ConfigDownloadUnitHCF;

import org.json.JSONArray;

import java.util.List;

/**
 * Stores the user's car assignments (array assigned_cars); they replace the table.
 */
public class ConfigTablesProcessorHCF extends ConfigDownloadJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk() || !ConfigDownloadUnitHCF.JOB_NAME.equals(job.getJobName()))
            return;
        // Registration happens before the array is read, so a reply without "assigned_cars" still
        // puts the table in the sync.
        getSyncContext().getSyncManager().addSyncTable(HRCarFleetUserAssigned.getTableNameSTATIC());
        JSONArray rows = getResponse().optJSONArray("assigned_cars");
        HRCarFleetUserAssigned assigned = new HRCarFleetUserAssigned();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            assigned.emptyValues();
            // getString, getInt and getHRDate fail when a key is missing. The base class's
            // processJob records the exception as an error, and its onPostProcessJobs then rolls
            // back the transaction it opened.
            assigned.setCompanyId(row.getString("company_id"));
            assigned.setCarId(row.getString("car_id"));
            assigned.setUserId(row.getInt("user_id"));
            assigned.setStartDate(row.getHRDate("start_date"));
            // fromWebServiceValues runs after the key setters and receives the same copied row.
            assigned.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(assigned);
            assigned.doReplace(err);
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes)
    {
        // The code is appended to the list supplied by the caller.
        moduleCodes.add("CARAPP");
    }
}
