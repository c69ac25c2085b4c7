/*
 * Writes the attendance-workflow configuration from a JSON reply into six tables when the
 * configuration job of ConfigDownloadUnitHRW is processed. processJSON first registers each table
 * with the sync manager: three without a filter and three limited to the attendance module. It
 * then hands each reply array to the inherited replaceRows, with a new row object and a lambda
 * that fills that object from one record. An error already held in err stops the method before any
 * table is registered.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRW.HRCompanyConfigHRW;
import com.renvalor.hrobjects.HRW.HREmployeeConfigHRW;
import com.renvalor.hrobjects.HRW.HRUserConfigHRW;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HRW.ConfigDownloadUnitHRW;

import java.util.List;

/**
 * Stores the configuration of the attendance workflow: the arrays user_config, company_config and
 * employee_config replace their whole tables; workflow_groups, employee_workflow_groups and
 * user_managed_workflow_groups replace the rows of the attendance workflow in theirs.
 */
public class ConfigTablesProcessorHRW extends ConfigDownloadJobsProcessorJSON
{
	@Override
	protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
	{
		// Jobs of other units can reach this method too; only the configuration job of
		// ConfigDownloadUnitHRW is handled, and nothing runs once err holds an error.
		if (!err.isAllOk() || !ConfigDownloadUnitHRW.JOB_NAME.equals(job.getJobName()))
			return;
		// SQL condition shared by the three workflow-group tables: the module column must equal
		// the attendance module's HR code, quoted by StringUtilities.quoteSimple, so the sync of
		// those tables covers only attendance rows.
		String module = "wf_module_id = " + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Attendance.getHRcode());
		getSyncContext().getSyncManager().addSyncTable(HRUserConfigHRW.getTableNameSTATIC());
		getSyncContext().getSyncManager().addSyncTable(HRCompanyConfigHRW.getTableNameSTATIC());
		getSyncContext().getSyncManager().addSyncTable(HREmployeeConfigHRW.getTableNameSTATIC());
		getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRWorkflowGroups.getTableNameSTATIC(), module);
		getSyncContext().getSyncManager().addSyncTable_CustomWhere(HREmployeeWorkflowGroups.getTableNameSTATIC(), module);
		getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRUserManagedWorkflowGroups.getTableNameSTATIC(), module);

		// Each mapper sets the key columns read from the record first, then lets
		// fromWebServiceValues read the other values.
		replaceRows("user_config", new HRUserConfigHRW(), (user_config, row) ->
		{
			user_config.setUserId(row.getInt("user_id"));
			user_config.fromWebServiceValues(row);
		}, err);
		replaceRows("company_config", new HRCompanyConfigHRW(), (company_config, row) ->
		{
			company_config.setCompanyId(row.getString("company_id"));
			company_config.fromWebServiceValues(row);
		}, err);
		replaceRows("employee_config", new HREmployeeConfigHRW(), (employee_config, row) ->
		{
			employee_config.setCompanyId(row.getString("company_id"));
			employee_config.setEmpId(row.getString("emp_id"));
			employee_config.fromWebServiceValues(row);
		}, err);
		// The two group tables are read with the attendance module passed in, matching the filter
		// registered above; the managed-groups mapper gets no module.
		replaceRows("workflow_groups", new HRWorkflowGroups(), (group, row) -> group.fromWebServiceValues(row, IHRRequest.WorkflowModule.WF_Attendance), err);
		replaceRows("employee_workflow_groups", new HREmployeeWorkflowGroups(), (employee_group, row) -> employee_group.fromWebServiceValues(row, IHRRequest.WorkflowModule.WF_Attendance), err);
		replaceRows("user_managed_workflow_groups", new HRUserManagedWorkflowGroups(), (managed, row) -> managed.fromWebServiceValues(row), err);
	}

	@Override
	protected void addManagedModulesCodes(List<String> moduleCodes)
	{
		// AP100 is also the module whose configuration RequestsProcessorHRW reads to find the
		// logged employee.
		moduleCodes.add("AP100");
		moduleCodes.add("AP110");
	}
}
