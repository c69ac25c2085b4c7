/*
 * Downloads timesheet data for one employee, creating one job per date range and targeting the
 * timesheet attendance, day and item tables. configureJobs turns each stored range into a job
 * carrying the employee and that range. setRequirements gates each job on the AP405 module being
 * enabled and, outside demo mode, on no timesheet send task waiting in the queue. runJob calls the
 * timesheet web service with the job's parameters and writes the response as payload for
 * TimesheetDataProcessor.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.GTL.HRTimesheetAttendanceData;
import com.renvalor.hrobjects.GTL.HRTimesheetDayData;
import com.renvalor.hrobjects.GTL.HRTimesheetItemData;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.GTL.TimesheetDataProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetTimesheetData;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTimesheet;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unit for download of Timesheet Data
 */
public class TimesheetDataDownloadUnit extends HRBaseDownloadUnit {

    /**
     * Name of {@link IDownloadJob}
     */
    public static final String GET_TIMESHEET_DATA_JOB_NAME = "GetTimesheetDataJob";

    /**
     * Unit's parameter key
     */
    public static final String EMPLOYEE_PARAM_KEY = "EmployeeKey";
    /**
     * The same key string the teamwork unit uses for its date range parameter.
     */
    public static final String DATE_RANGE_PARAM_KEY = "dateRangeKey";

    private IHREmpIdent empIdent;
    private List<IHRDateRange> ranges;

    /**
     * Creates the unit
     * @param empIdent {@link IHREmpIdent}
     * @param range    {@link IHRDateRange}
     */
    public TimesheetDataDownloadUnit(@NonNull IHREmpIdent empIdent, @NonNull IHRDateRange range) {
        this.empIdent = empIdent;
        // A single range is wrapped in an immutable one-element list, so this unit yields exactly
        // one job.
        this.ranges = Collections.singletonList(range);
    }

    /**
     * Creates the unit
     * @param empIdent {@link IHREmpIdent}
     * @param ranges   list of {@link IHRDateRange}
     */
    public TimesheetDataDownloadUnit(@NonNull IHREmpIdent empIdent, @NonNull List<IHRDateRange> ranges) {
        this.empIdent = empIdent;
        // The list reference is stored as given, so changes made to it before configureJobs runs
        // change which jobs are built.
        this.ranges = ranges;
    }

    @Override
    @NonNull
    public List<IDownloadJob> configureJobs(@NonNull Context ctx) {

        List<IDownloadJob> jobs = new ArrayList<>();

        // An empty list yields no jobs at all; duplicate ranges yield duplicate jobs.
        for (IHRDateRange range : ranges) {
            IDownloadJob j = createDefaultJobBuilder()
                    .ofName(GET_TIMESHEET_DATA_JOB_NAME)
                    .onTarget(HRTimesheetAttendanceData.getTableNameSTATIC())
                    .onTarget(HRTimesheetDayData.getTableNameSTATIC())
                    .onTarget(HRTimesheetItemData .getTableNameSTATIC())
                    .withParam(EMPLOYEE_PARAM_KEY, empIdent, empIdent)
                    .withParam(DATE_RANGE_PARAM_KEY, range)
                    .build();
            jobs.add(j);
        }
        return jobs;
    }

    @Override
    public void setRequirements(@NonNull IDownloadJob job) {
        // Passed only to the queue lookup; the requirement uses just the boolean it returns.
        errorInfo err = new errorInfo();
        switch (job.getJobName()) {
            case GET_TIMESHEET_DATA_JOB_NAME:
                // the 405 module is enabled !
                // it's a demo or no timesheet send task is queued
                job
                        .withRequirement(AppConfiguration.getModel().getModule("AP405").isEnabled())
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendTimesheet.class.getSimpleName(), err));
                break;
        }
    }

    @Override
    @Nullable
    public IDownloadJob runJob(
            @NonNull Context ctx,
            @NonNull IDownloadJob job,
            @NonNull IProgressPublisher publisher,
            @NonNull errorInfo err
    ) {
        // A job is skipped and returned unchanged when an earlier error is already recorded.
        if (err.isAllOk()) {
            switch (job.getJobName()) {
                case GET_TIMESHEET_DATA_JOB_NAME:
                    HRWS_GTL_GetTimesheetData timesheetData = new HRWS_GTL_GetTimesheetData();
                    timesheetData.registerProgressPublisher(publisher);
                    // Falls back to HREmpIdent.empty() when the job carries no employee parameter.
                    timesheetData.addParameterInjector(job.getParameters().getObject(EMPLOYEE_PARAM_KEY, HREmpIdent.empty()), job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
                    timesheetData.execute(err);
                    // The job is marked as changed even when execute reported an error; that error
                    // is kept as the job's info.
                    job
                            .setInfo(err)
                            .setHasChanges(true);
                    if (job.shouldWritePayload()) {
                        job.writePayload(ctx, timesheetData.getResponse());
                    }
                    break;
            }
        }
        // Returns the job it was given, whether or not the download ran.
        return job;
    }

    @Override
    @NonNull
    public String getProcessorName() {
        // The processor is identified by its fully qualified class name.
        return TimesheetDataProcessor.class.getName();
    }
}
