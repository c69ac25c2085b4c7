package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hrobjects.GTL.HRCompanyProductionQuantity;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HRProductionUnitMeasure;
import com.renvalor.hrobjects.GTL.HRServerSourceGTL;
import com.renvalor.hrobjects.GTL.HRUserConfigGTL;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;

import org.json.JSONArray;

import java.util.List;

/**
 * Stores the GTL configuration: the arrays user_config, company_config, employee_config,
 * company_config_tmw, production_quantities, unit_measures, managed_employees and server_sources
 * replace the whole tables they fill.
 */
public class ConfigTablesProcessorGTL extends ConfigDownloadJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk() || !ConfigDownloadUnitGTL.JOB_NAME.equals(job.getJobName()))
            return;

        getSyncContext().getSyncManager().addSyncTable(HRUserConfigGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HREmployeeConfigGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigTMW.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyProductionQuantity.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRProductionUnitMeasure.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRUserManagedEmployeesGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRServerSourceGTL.getTableNameSTATIC());

        JSONArray rows = getResponse().optJSONArray("user_config");
        HRUserConfigGTL user_config = new HRUserConfigGTL();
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
        HRCompanyConfigGTL company_config = new HRCompanyConfigGTL();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            company_config.emptyValues();
            company_config.setCompanyId(row.getString("company_id"));
            company_config.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(company_config);
            company_config.doReplace(err);
        }

        rows = getResponse().optJSONArray("employee_config");
        HREmployeeConfigGTL employee_config = new HREmployeeConfigGTL();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            employee_config.emptyValues();
            employee_config.setHREmpIdent(new HREmpIdent(row.getString("company_id"), row.getString("emp_id")));
            employee_config.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(employee_config);
            employee_config.doReplace(err);
        }

        rows = getResponse().optJSONArray("company_config_tmw");
        HRCompanyConfigTMW company_config_tmw = new HRCompanyConfigTMW();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            company_config_tmw.emptyValues();
            company_config_tmw.setCompanyId(row.getString("company_id"));
            company_config_tmw.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(company_config_tmw);
            company_config_tmw.doReplace(err);
        }

        rows = getResponse().optJSONArray("production_quantities");
        HRCompanyProductionQuantity quantity = new HRCompanyProductionQuantity();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            quantity.emptyValues();
            quantity.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(quantity);
            quantity.doReplace(err);
        }

        rows = getResponse().optJSONArray("unit_measures");
        HRProductionUnitMeasure unit_measure = new HRProductionUnitMeasure();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            unit_measure.emptyValues();
            unit_measure.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(unit_measure);
            unit_measure.doReplace(err);
        }

        rows = getResponse().optJSONArray("managed_employees");
        HRUserManagedEmployeesGTL managed = new HRUserManagedEmployeesGTL();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            managed.emptyValues();
            managed.setUserId(row.getInt("user_id"));
            managed.setHREmpIdent(new HREmpIdent(row.getString("company_id"), row.getString("emp_id")));
            managed.setIsGTL(row.optBoolean("is_GTL"));
            managed.setIsTSH(row.optBoolean("is_TSH"));
            managed.setIsTMW(row.optBoolean("is_TMW"));
            getSyncContext().setSyncStamp(managed);
            managed.doReplace(err);
        }

        rows = getResponse().optJSONArray("server_sources");
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            DbStatement stmt = DbSelector.get().createStatement();
            stmt.setSqlString("replace into " + HRServerSourceGTL.getTableNameSTATIC() + "(source_id, wf_module_id, sync_stamp) values(?, ?, ?)");
            stmt.bind(rows.getJSONObject(i).getString("source_id"), 1, err).bind(rows.getJSONObject(i).getString("wf_module_id"), 2, err)
                    .bind(getSyncContext().getSyncLevel(err), 3, err);
            stmt.executeUpdateDelete(err);
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> moduleCodes)
    {
        moduleCodes.add("AP400");
        moduleCodes.add("AP401");
        moduleCodes.add("AP405");
        moduleCodes.add("TMWAPP");
    }
}
