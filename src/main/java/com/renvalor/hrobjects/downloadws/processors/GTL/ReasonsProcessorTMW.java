/*
 * Stores the reasons of several employees from one answer; unlike ReasonsProcessorGTL_TSH, each
 * row carries its own employee key. After the rows are written, the targets and the date range
 * from the job's parameters go to HREmployeeReason.customSyncTablesTMW together with the execution
 * user.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.HRduGetReasonsTMW;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetReasonList;


/**
 * Stores the teamwork allowance reasons of the managed employees (array "reasons") into table
 * employee_hr_reasons and drops those of the same employees the server no longer sends.
 */
public class ReasonsProcessorTMW extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk() || !HRduGetReasonsTMW.JOB_NAME.equals(job.getJobName()))
            return;
        // A missing targets parameter falls back to an empty HRTargetsHRW rather than null; the
        // date range has no such fallback.
        HRTargetsHRW targets = job.getParameters().getObject(HRduGetReasonsTMW.TARGETS_PARAM_KEY, new HRTargetsHRW());
        IHRDateRange range = job.getParameters().getDateRange(HRduGetReasonsTMW.DATE_RANGE_PARAM_KEY);
        replaceRows(HRWS_GTL_GetReasonList.JSON_REASONS, new HREmployeeReason(), (reason, row) ->
        {
            // company_id is read under the HRW key name, while emp_id is read under a literal key.
            reason.setCompanyId(row.getString(HREmployeeReason.JSON_company_id_HRW));
            reason.setEmpId(row.getString("emp_id"));
            reason.setHrReasonId(row.getString(HREmployeeReason.JSON_reason_id_GTL));
            reason.fromWebServiceValues__GTL_GetReasonList_Timesheet(row);
        }, err);
        // The custom sync setup runs only if every row was written without error.
        if (err.isAllOk())
            HREmployeeReason.customSyncTablesTMW(getExecutionUserId(), targets, range, getSyncContext(), err);
    }
}
