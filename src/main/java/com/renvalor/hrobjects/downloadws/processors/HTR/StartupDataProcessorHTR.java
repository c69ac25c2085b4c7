/*
 * Writes the travel startup data of a protobuf payload for the logged user, then syncs each of its
 * tables over the job's date range. The payload's lists are handed in a fixed order to the
 * processProtoArray of new objects, report heads first and workflows last. The heads and workflows
 * also receive the DMS source, and the workflows receive the user id as well. The sync calls run
 * only when every list was stored without error.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseGuestNr;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelRoute;
import com.renvalor.hrobjects.HTR.HTRReportWorkflow;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
import com.renvalor.hrobjects.ws.HRwsHTRGetStartupDataClient;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetData;

/**
 * Stores the user's expense reports (with their travels and the travels' route legs, documents
 * and expenses), travel requests and approver rows of the period; those of the period the server no
 * longer sends are deleted.
 */
public class StartupDataProcessorHTR extends HRBaseJobsProcessor
{
    /** The DMS source of the reports' and travels' summary documents. */
    private static final String DMS_SOURCE = "HTR";

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo err) throws Exception
    {
        // Other jobs, or an error already reported, leave every table untouched.
        if (!err.isAllOk() || !HRduHTRStartupData.JOB_NAME.equals(job.getJobName()))
            return;
        // The payload must be an HRwsHTRGetStartupDataClient.Response; any other type fails the
        // cast with a ClassCastException.
        HrWsHtrGetData.GetStartupDataResponse data = ((HRwsHTRGetStartupDataClient.Response) job.readPayload(context)).getPayload();
        // The range is passed to every sync call as read, null included.
        IHRDateRange range = job.getParameters().getDateRange(HRduHTRStartupData.DATE_RANGE_PARAM_KEY);
        // The id is 0 when no user is logged in; the same id scopes both the workflow rows and
        // every sync call.
        int user_id = getExecutionUserId();

        // Each later step runs only while err is ok, so the first failure skips the remaining
        // lists.
        new HTRReportHead().processProtoArray(data.getReportHeadsList(), DMS_SOURCE, getSyncContext(), context, err);
        if (err.isAllOk())
            new HTRReportTravelHead().processProtoArray(data.getReportTravelHeadsList(), getSyncContext(), err);
        if (err.isAllOk())
            new HTRReportTravelRoute().processProtoArray(data.getReportTravelRoutesList(), getSyncContext(), err);
        if (err.isAllOk())
            new HTRReportTravelDocument(null).processProtoArray(data.getReportTravelDocumentsList(), getSyncContext(), err);
        if (err.isAllOk())
            new HTRReportTravelExpense(null).processProtoArray(data.getReportTravelExpensesList(), getSyncContext(), err);
        if (err.isAllOk())
            new HTRReportTravelExpenseAccountingReference(null).processProtoArray(data.getReportTravelExpenseAccrefsList(), getSyncContext(), err);
        if (err.isAllOk())
            new HTRTravelHead().processProtoArray(data.getTravelHeadsList(), DMS_SOURCE, getSyncContext(), context, err);
        if (err.isAllOk())
            new HTRTravelRoute().processProtoArray(data.getTravelRoutesList(), getSyncContext(), err);
        if (err.isAllOk())
            new HTRReportWorkflow().processProtoArray(data.getReportWorkflowsList(), user_id, DMS_SOURCE, getSyncContext(), context, err);
        if (err.isAllOk())
            new HTRTravelWorkflow().processProtoArray(data.getTravelWorkflowsList(), user_id, DMS_SOURCE, getSyncContext(), context, err);
        // After any failure in storing, the method returns here and no sync call is made, so rows
        // the server no longer sends are never deleted on a partly stored reply.
        if (!err.isAllOk())
            return;
        // Eleven tables are synced in turn, each for the user id and the range, with no error
        // check between the calls.
        HTRReportHead.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportTravelHead.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportTravelRoute.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportTravelDocument.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportTravelExpense.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportTravelExpenseAccountingReference.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportTravelExpenseGuestNr.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRTravelHead.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRTravelRoute.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRReportWorkflow.customSyncTable(user_id, range, null, getSyncContext(), err);
        HTRTravelWorkflow.customSyncTable(user_id, range, null, getSyncContext(), err);
    }

    /**
     * Returns 0 rather than failing when no user is logged in.
     */
    private static int getExecutionUserId()
    {
        return HRAppBasket.get().getLoggedUser() != null ? HRAppBasket.get().getLoggedUser().getUserId() : 0;
    }
}
