package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HUT.HRCompanyConfigHUT;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HUT.ConfigDownloadUnitHUT;

import org.json.JSONArray;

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
        if (!err.isAllOk() || !ConfigDownloadUnitHUT.JOB_NAME.equals(job.getJobName()))
            return;
        getSyncContext().getSyncManager().addSyncTable(HRUserConfigHUT.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigHUT.getTableNameSTATIC());

        JSONArray rows = getResponse().optJSONArray("user_config");
        HRUserConfigHUT user_config = new HRUserConfigHUT();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            user_config.emptyValues();
            user_config.setUserId(row.getInt("user_id"));
            user_config.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(user_config);
            user_config.doReplace(err);
        }

        rows = getResponse().optJSONArray("company_config");
        HRCompanyConfigHUT company_config = new HRCompanyConfigHUT();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            company_config.emptyValues();
            company_config.setCompanyId(row.getString("company_id"));
            company_config.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(company_config);
            company_config.doReplace(err);
        }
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
