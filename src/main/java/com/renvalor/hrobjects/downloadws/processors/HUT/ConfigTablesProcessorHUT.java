/*
 * Stores the reply of the HUT configuration job in two tables. processJSON returns at once unless
 * no error is pending and the job is ConfigDownloadUnitHUT's. It then registers both tables with
 * the sync manager and passes each array to replaceRows, with a lambda that fills one entity per
 * row. addManagedModulesCodes adds the module codes this processor answers for to the list it is
 * given.
 */
package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HUT.HRCompanyConfigHUT;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HUT.ConfigDownloadUnitHUT;

import java.util.List;

/**
 * Stores the planning configuration: the arrays user_config and company_config replace the tables
 * they fill.
 */
public class ConfigTablesProcessorHUT extends ConfigDownloadJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // Replies of other jobs, and runs after an earlier failure, leave both tables untouched.
        if (!err.isAllOk() || !ConfigDownloadUnitHUT.JOB_NAME.equals(job.getJobName()))
            return;
        // Both tables are registered before any row is written, whatever the reply holds;
        // PlanningProcessorHUT registers a table only when its array is present.
        getSyncContext().getSyncManager().addSyncTable(HRUserConfigHUT.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigHUT.getTableNameSTATIC());

        replaceRows("user_config", new HRUserConfigHUT(), (user_config, row) ->
        {
            // The key is read apart from the other values: user_id as an int here, company_id as a
            // string below.
            user_config.setUserId(row.getInt("user_id"));
            user_config.fromWebServiceValues(row);
        }, err);

        replaceRows("company_config", new HRCompanyConfigHUT(), (company_config, row) ->
        {
            company_config.setCompanyId(row.getString("company_id"));
            company_config.fromWebServiceValues(row);
        }, err);
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes)
    {
        moduleCodes.add("SCHEDAPP");
        moduleCodes.add("SCHEDMP");
        moduleCodes.add("WFSCHE");
        moduleCodes.add("WFSCHEAPP");
    }
}
