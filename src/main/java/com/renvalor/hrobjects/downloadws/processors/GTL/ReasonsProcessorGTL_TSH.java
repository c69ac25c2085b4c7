/*
 * Stores the reasons of one employee, taken from the job's parameters, through replaceRows. Each
 * row gets its company and emp id from that parameter and its reason id from the row.
 * fromWebServiceValues__GTL_GetReasonList_Timesheet reads the remaining columns. Only the job
 * named by DownloadUnitReasonsGTL_TSH is handled.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.DownloadUnitReasonsGTL_TSH;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetReasonList;


/**
 * Stores the timesheet reasons of an employee (array "reasons") into table employee_hr_reasons.
 */
public class ReasonsProcessorGTL_TSH extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        if (!err.isAllOk() || !DownloadUnitReasonsGTL_TSH.JOB_NAME.equals(job.getJobName()))
            return;
        // Without the employee parameter nothing is written and err is left unchanged, because the
        // key columns come only from this parameter.
        IHREmpIdent emp_ident = job.getParameters().getObject(DownloadUnitReasonsGTL_TSH.EMPLOYEE_PARAM_KEY, null);
        if (emp_ident != null)
            replaceRows(HRWS_GTL_GetReasonList.JSON_REASONS, new HREmployeeReason(), (reason, row) ->
            {
                reason.setCompanyId(emp_ident.getCompanyId());
                reason.setEmpId(emp_ident.getEmpId());
                reason.setHrReasonId(row.getString(HREmployeeReason.JSON_reason_id_GTL));
                reason.fromWebServiceValues__GTL_GetReasonList_Timesheet(row);
            }, err);
    }
}
