package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HREntitiesWorkflowGroups;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;
import com.renvalor.hrobjects.downloadws.units.GTL.StartupDownloadUnitGTL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the downloaded entities of the production-stamp and timesheet modules (GTL/TSH) or, for
 * the teamwork startup job, of the teamwork module (TMW): each array "e_&lt;type&gt;" holds the entities
 * of one type. Entities of the range the server no longer sends lose that module's flags, and
 * entities no module uses any more are deleted. The teamwork entities bring their workflow groups
 * ("wfgroups"), the answer the teamwork groups, the employees' groups and the ones the user manages.
 */
public class EntitiesProcessorGTL extends HRJobsProcessorJSON
{
    private static final String JSON_WORKFLOW_GROUPS = "wfgroups";
    private static final IHRRequest.WorkflowModule TEAMWORK = IHRRequest.WorkflowModule.WF_Teamwork;

    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk())
            return;
        boolean teamwork = StartupDownloadUnitGTL.JOB_NAME.equals(job.getJobName());
        HREntity entity = new HREntity();
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesGTL())
        {
            JSONArray rows = getResponse().optJSONArray(HREntity.JSON_ENTITIES_ + type.getHRcode());
            for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
            {
                JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
                readStored(entity, type, row, err);
                if (!err.isAllOk())
                    break;
                if (teamwork)
                    entity.fromWebServiceValuesTMW(row);
                else
                    entity.fromWebServiceValuesGTL(row, getApiLevel());
                getSyncContext().setSyncStamp(entity);
                entity.doReplace(err);
                JSONArray groups = teamwork ? row.optJSONArray(JSON_WORKFLOW_GROUPS) : null;
                for (int g = 0; groups != null && g < groups.length() && err.isAllOk(); g++)
                    HREntitiesWorkflowGroups.replace(entity, TEAMWORK, groups.getJSONObject(g).getString("process_id"),
                            groups.getJSONObject(g).getString("group_id"), getSyncContext().getSyncLevel(err), err);
            }
        }
        if (teamwork && err.isAllOk())
            storeWorkflowGroups(err);
        IHRDateRange range = job.getParameters().getDateRange(EntitiesDownloadUnitGTL.DATE_RANGE_PARAM_KEY);
        if (err.isAllOk() && range != null)
        {
            if (teamwork)
                HREntity.customSyncTableTMW(range, getSyncContext(), err);
            else
                HREntity.customSyncTableGTLandTSH(range, getSyncContext(), err);
        }
    }

    /**
     * Stores the teamwork workflow groups, the employees' groups, the groups the user manages and the
     * entities' groups ("wfgroups" of each entity row); the teamwork rows the answer no longer brings are deleted.
     */
    private void storeWorkflowGroups(errorInfo err) throws Exception
    {
        for (String table : new String[]{HREntitiesWorkflowGroups.getTableNameSTATIC(), HRWorkflowGroups.getTableNameSTATIC(), HREmployeeWorkflowGroups.getTableNameSTATIC(), HRUserManagedWorkflowGroups.getTableNameSTATIC()})
            getSyncContext().getSyncManager().addSyncTable_CustomWhere(table, "wf_module_id = ?", TEAMWORK.getHRcode());
        replaceRows("workflow_groups", new HRWorkflowGroups(), (group, row) -> group.fromWebServiceValues(row, TEAMWORK), err);
        replaceRows("employee_workflow_groups", new HREmployeeWorkflowGroups(), (employee_group, row) -> employee_group.fromWebServiceValues(row, TEAMWORK), err);
        replaceRows("user_managed_workflow_groups", new HRUserManagedWorkflowGroups(), (managed, row) -> managed.fromWebServiceValues(row), err);
    }

    /** Reads into entity the stored entity of the row's key, so that the flags other modules gave it are kept. */
    public static void readStored(HREntity entity, IHREntity.EntityType type, JSONObjectExt row, errorInfo err) throws JSONException
    {
        entity.emptyValues();
        entity.setCompanyId(row.getString(HREntity.JSON_company_id));
        entity.setEntityType(type);
        entity.setEntityValue(row.getString(HREntity.JSON_entity_value));
        entity.getByPrimaryKey(err);
    }
}
