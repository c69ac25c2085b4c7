/*
 * Stores an employee's timesheet, but only for the timesheet job. The employee and date range are
 * read from the job parameters and handed, with the reply and the sync context, to
 * HRTimesheetDayData.processWebServiceTimesheet. If an error is already recorded, or the employee
 * or range is missing, nothing is stored.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.GTL.HRTimesheetDayData;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.TimesheetDataDownloadUnit;

/**
 * Stores the timesheet of an employee downloaded by TimesheetDataDownloadUnit.
 */
public class TimesheetDataProcessor extends HRJobsProcessorJSON
{
    @Override
    protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo err) throws Exception
    {
        // Any other job name of the unit returns here without error.
        if (!err.isAllOk() || !TimesheetDataDownloadUnit.GET_TIMESHEET_DATA_JOB_NAME.equals(job.getJobName()))
            return;
        // The default of null lets a missing employee parameter skip the store silently instead of
        // failing.
        IHREmpIdent emp_ident = job.getParameters().getObject(TimesheetDataDownloadUnit.EMPLOYEE_PARAM_KEY, null);
        IHRDateRange range = job.getParameters().getDateRange(TimesheetDataDownloadUnit.DATE_RANGE_PARAM_KEY);
        if (emp_ident != null && range != null)
            HRTimesheetDayData.processWebServiceTimesheet(emp_ident, range, getResponse(), getSyncContext(), err);
    }
}
