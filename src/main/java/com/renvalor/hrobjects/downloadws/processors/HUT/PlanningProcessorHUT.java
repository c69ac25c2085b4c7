package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HUT.HRPlanningPublishedHUT;
import com.renvalor.hrobjects.HUT.HRSchdGroupHUT;
import com.renvalor.hrobjects.HUT.HRShiftHUT;
import com.renvalor.hrobjects.HUT.HRUserManagedSchdGroupHUT;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;

import org.json.JSONArray;

/**
 * Stores the planning download: the arrays schd_groups, user_schd_groups, shifts and
 * published_plans replace the tables they fill; the published plans arrive in sync.
 */
public class PlanningProcessorHUT extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk() || !StartupDownloadUnitHUT.JOB_NAME.equals(job.getJobName()))
            return;

        HRSchdGroupHUT group = new HRSchdGroupHUT();
        JSONArray rows = rows("schd_groups", HRSchdGroupHUT.getTableNameSTATIC());
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            group.emptyValues();
            group.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            getSyncContext().setSyncStamp(group);
            group.doReplace(err);
        }

        HRUserManagedSchdGroupHUT managed = new HRUserManagedSchdGroupHUT();
        rows = rows("user_schd_groups", HRUserManagedSchdGroupHUT.getTableNameSTATIC());
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            managed.emptyValues();
            managed.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            getSyncContext().setSyncStamp(managed);
            managed.doReplace(err);
        }

        HRShiftHUT shift = new HRShiftHUT();
        rows = rows("shifts", HRShiftHUT.getTableNameSTATIC());
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            shift.emptyValues();
            shift.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            getSyncContext().setSyncStamp(shift);
            shift.doReplace(err);
        }

        HRPlanningPublishedHUT plan = new HRPlanningPublishedHUT();
        rows = rows("published_plans", HRPlanningPublishedHUT.getTableNameSTATIC());
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            plan.emptyValues();
            plan.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            plan.setLocalModified((short) 0);
            getSyncContext().setSyncStamp(plan);
            plan.doReplace(err);
        }
    }

    /**
     * The rows of the array, whose table the sync then clears of what the reply did not bring;
     * null, and the table left as it is, when the reply lacks the array.
     */
    private JSONArray rows(String array, String table)
    {
        JSONArray rows = getResponse().optJSONArray(array);
        if (rows != null)
            getSyncContext().getSyncManager().addSyncTable(table);
        return rows;
    }
}
