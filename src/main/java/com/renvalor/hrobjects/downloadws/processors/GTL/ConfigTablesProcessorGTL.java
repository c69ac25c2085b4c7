/*
 * Fills the GTL configuration tables from one answer. All eight tables are registered with the
 * sync manager before any write. Each array then goes through replaceRows with a lambda that sets
 * the key columns where needed and reads the remaining columns; server_sources is written with a
 * plain SQL replace instead. Only the job named by ConfigDownloadUnitGTL is handled.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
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
        // A job with any other name returns here before any table is registered.
        if (!err.isAllOk() || !ConfigDownloadUnitGTL.JOB_NAME.equals(job.getJobName()))
            return;

        // All eight tables are registered whatever arrays the answer actually holds.
        getSyncContext().getSyncManager().addSyncTable(HRUserConfigGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HREmployeeConfigGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigTMW.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRCompanyProductionQuantity.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRProductionUnitMeasure.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRUserManagedEmployeesGTL.getTableNameSTATIC());
        getSyncContext().getSyncManager().addSyncTable(HRServerSourceGTL.getTableNameSTATIC());

        // Each lambda receives the reused record and one row; user_id is set as the key before
        // fromWebServiceValues reads the row.
        replaceRows("user_config", new HRUserConfigGTL(), (user_config, row) ->
        {
            user_config.setUserId(row.getInt("user_id"));
            user_config.fromWebServiceValues(row);
        }, err);

        replaceRows("company_config", new HRCompanyConfigGTL(), (company_config, row) ->
        {
            company_config.setCompanyId(row.getString("company_id"));
            company_config.fromWebServiceValues(row);
        }, err);

        replaceRows("employee_config", new HREmployeeConfigGTL(), (employee_config, row) ->
        {
            // The employee key is built as an HREmpIdent from company_id and emp_id.
            employee_config.setHREmpIdent(new HREmpIdent(row.getString("company_id"), row.getString("emp_id")));
            employee_config.fromWebServiceValues(row);
        }, err);

        replaceRows("company_config_tmw", new HRCompanyConfigTMW(), (company_config_tmw, row) ->
        {
            company_config_tmw.setCompanyId(row.getString("company_id"));
            company_config_tmw.fromWebServiceValues(row);
        }, err);

        // No key column is set here; fromWebServiceValues is the only call made on each row.
        replaceRows("production_quantities", new HRCompanyProductionQuantity(), (quantity, row) -> quantity.fromWebServiceValues(row), err);

        replaceRows("unit_measures", new HRProductionUnitMeasure(), (unit_measure, row) -> unit_measure.fromWebServiceValues(row), err);

        replaceRows("managed_employees", new HRUserManagedEmployeesGTL(), (managed, row) ->
        {
            managed.setUserId(row.getInt("user_id"));
            managed.setHREmpIdent(new HREmpIdent(row.getString("company_id"), row.getString("emp_id")));
            // The three module flags use optBoolean, so an absent flag is stored as false.
            managed.setIsGTL(row.optBoolean("is_GTL"));
            managed.setIsTSH(row.optBoolean("is_TSH"));
            managed.setIsTMW(row.optBoolean("is_TMW"));
        }, err);

        // optJSONArray returns null for a missing key, and the rows != null test in the loop
        // condition then skips the loop.
        JSONArray rows = getResponse().optJSONArray("server_sources");
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            // Each row gets a newly created statement. bind returns that statement, which allows
            // the chained calls, and err collects any bind failure before executeUpdateDelete
            // runs.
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
        // These four codes are handed to the base class as the modules this processor manages.
        moduleCodes.add("AP400");
        moduleCodes.add("AP401");
        moduleCodes.add("AP405");
        moduleCodes.add("TMWAPP");
    }
}
