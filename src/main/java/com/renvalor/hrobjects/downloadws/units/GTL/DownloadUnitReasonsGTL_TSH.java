/*
 * Configures and runs a single job that downloads an employee's timesheet reasons through
 * HRWS_GTL_GetReasonList into the employee reason table, with ReasonsProcessorGTL_TSH storing the
 * reply. The employee and date range are stored as job parameters. runJob reads the range back
 * from the job but passes the employee straight from the field to the client's constructor. The
 * reason table's current CRC is injected alongside the range.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.downloadws.processors.GTL.ReasonsProcessorGTL_TSH;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetReasonList;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the reasons an employee may book timesheet hours with into table employee_hr_reasons.
 */
public class DownloadUnitReasonsGTL_TSH extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetReasonsGTLTSHJob";
    public static final String EMPLOYEE_PARAM_KEY = "EmployeeKey";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;
    /**
     * Passed to withParam as both the value and its second form, and again to the client in
     * runJob; the range likewise must have non-null start and end dates for configureJobs.
     */
    private final IHREmpIdent emp_ident;

    public DownloadUnitReasonsGTL_TSH(IHRDateRange range, IHREmpIdent emp_ident) {
        this.range = range;
        this.emp_ident = emp_ident;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HREmployeeReason.getTableNameSTATIC())
                .withParam(EMPLOYEE_PARAM_KEY, emp_ident, emp_ident)
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // Skips the call entirely when an earlier step left errors in info; the unchanged job is
        // returned.
        if (info.isAllOk()) {
            HRWS_GTL_GetReasonList client = new HRWS_GTL_GetReasonList(emp_ident);
            client.addParameterInjector(job.getCurrentCrc(HREmployeeReason.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ReasonsProcessorGTL_TSH.class.getName();
    }
}
