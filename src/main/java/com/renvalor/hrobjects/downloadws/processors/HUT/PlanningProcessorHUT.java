/*
 * Writes the planning reply of the HUT startup job into the local tables, one array after another
 * in a fixed order. Each table-backed array goes through rows(), which registers its table with
 * the sync manager only when the array is present. A loop then resets one reused entity per row,
 * fills it, stamps it through the sync context and replaces it. The requests array skips rows()
 * because its table also holds other workflow requests, so a targeted delete removes the stale
 * planning ones instead. Every loop, and the delete, stops once err reports a failure.
 */
package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HUT.HRPlanningDaoShift;
import com.renvalor.hrobjects.HUT.HRPlanningPublishedHUT;
import com.renvalor.hrobjects.HUT.HRRequest_Planning;
import com.renvalor.hrobjects.HUT.HRRequest_PlanningDetail;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Originated;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Received;
import com.renvalor.hrobjects.HUT.HRSchdGroupHUT;
import com.renvalor.hrobjects.HUT.HRShiftHUT;
import com.renvalor.hrobjects.HUT.HRUserManagedSchdGroupHUT;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;

import org.json.JSONArray;

/**
 * Stores the planning download: the arrays schd_groups, user_schd_groups, shifts, published_plans,
 * planning_shifts and request_details replace the tables they fill; the published plans arrive in
 * sync; the user's shift-swap requests (requests) are stored beside the other workflow requests,
 * and those the server no longer sends are removed unless they wait to be sent.
 */
public class PlanningProcessorHUT extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // Nothing is stored after an earlier error or for any job other than
        // StartupDownloadUnitHUT's.
        if (!err.isAllOk() || !StartupDownloadUnitHUT.JOB_NAME.equals(job.getJobName()))
            return;

        HRSchdGroupHUT group = new HRSchdGroupHUT();
        JSONArray rows = rows("schd_groups", HRSchdGroupHUT.getTableNameSTATIC());
        // The loop ends at the first failing doReplace. If the third row fails, the rows after it
        // are skipped, and so are every later array and the delete, since each checks err.
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            // One instance serves every row of the array, so it is reset before each fill.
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
            // Set after fromWebServiceValues, so each published plan is stored with local_modified
            // 0 whatever the row held.
            plan.setLocalModified((short) 0);
            getSyncContext().setSyncStamp(plan);
            plan.doReplace(err);
        }

        HRPlanningDaoShift planned = new HRPlanningDaoShift();
        rows = rows("planning_shifts", HRPlanningDaoShift.getTableNameSTATIC());
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            planned.emptyValues();
            planned.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            getSyncContext().setSyncStamp(planned);
            planned.doReplace(err);
        }

        // Read directly and not through rows(): registering HRRequest's table would let the sync
        // clear the other workflow requests stored in it.
        rows = getResponse().optJSONArray("requests");
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
            // The originator flag picks the class: true gives an originated request, false a
            // received one, and the delete below covers both sources.
            HRRequest_Planning request = row.getBoolean("originator") ? new HRRequest_Planning_Originated() : new HRRequest_Planning_Received();
            request.emptyValues();
            request.fromWebServiceValues(row);
            getSyncContext().setSyncStamp(request);
            request.doReplace(err);
        }
        // Runs whenever the reply carried a requests array, even an empty one. An empty array
        // removes every unmodified planning request stamped below the current sync level; a reply
        // without the array keeps them all.
        if (rows != null && err.isAllOk())
        {
            // the shift-swap requests the server no longer has go, but not those waiting to be sent
            DbStatement stale = DbSelector.get().createStatement();
            // Rows with local_modified other than 0 survive, as do rows whose sync_stamp has
            // reached the current sync level; requests of other sources are never touched.
            stale.setSqlString("delete from " + HRRequest.getTableNameSTATIC() + " where req_source in (?, ?) and local_modified = 0 and sync_stamp < ?");
            stale.bind(IHRRequest.RequestSource.Planning_Originated.getAppCode(), 1, err)
                    .bind(IHRRequest.RequestSource.Planning_Received.getAppCode(), 2, err)
                    .bind(getSyncContext().getSyncLevel(err), 3, err);
            stale.executeUpdateDelete(err);
        }

        HRRequest_PlanningDetail detail = new HRRequest_PlanningDetail();
        rows = rows("request_details", HRRequest_PlanningDetail.getTableNameSTATIC());
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            detail.emptyValues();
            detail.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
            getSyncContext().setSyncStamp(detail);
            detail.doReplace(err);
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
