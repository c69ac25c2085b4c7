/*
 * Builds and runs download jobs that fetch team diary data for one set of targets over a date
 * range, filling the timesheet attendance, day and item tables plus the arrears and absence
 * tables. configureJobs always emits one job covering the whole range, then one proto job per
 * chunk of at most eleven days that never crosses a month end. setRequirements lets the plain job
 * run only when the "gtlTmwProtoTransport1" feature is off and the proto jobs only when it is on,
 * so for a given flag state just one kind passes. runJob calls the matching web service client for
 * the job's name and writes its response as payload for TeamworkDataProcessor.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRArrearsTMW;
import com.renvalor.hrobjects.GTL.HREmployeesOtherAbsencesTMW;
import com.renvalor.hrobjects.GTL.HROtherAbsencesTMW;
import com.renvalor.hrobjects.GTL.HRTimesheetAttendanceData;
import com.renvalor.hrobjects.GTL.HRTimesheetDayData;
import com.renvalor.hrobjects.GTL.HRTimesheetItemData;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.GTL.TeamworkDataProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetTeamworkDiaryData;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendArrears;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTeamworkDiary;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTeamworkDiaryDetails;
import com.renvalor.hrobjects.ws.HRwsGTLGetTeamworkDiaryData2Client;
import com.renvalor.hrobjects.ws.HRwsGTLSendArrearsTMWClient;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Unit for download of Gtl Teamwork Diary Data
 */
public class TeamworkDataDownloadUnit extends HRBaseDownloadUnit {

    /**
     * Name of {@link IDownloadJob}
     */
    public static final String GET_TEAMWORK_DATA_PROTO_JOB_NAME = "GetTeamworkDataProtoJob";
    /**
     * Name of the single job that downloads the whole range at once; runJob and setRequirements
     * switch on this and the proto name.
     */
    public static final String GET_TEAMWORK_DATA_JOB_NAME = "GetTeamworkDataJob";

    /**
     * Unit's parameter key
     */
    public static final String TARGETS_PARAM_KEY = "TargetsParamKey";
    /**
     * The plain job stores the full constructor range under this key, while each proto job stores
     * only its own chunk.
     */
    public static final String DATE_RANGE_PARAM_KEY = "dateRangeKey";

    /**
     * Both fields are set once by the constructor and read only in configureJobs to fill job
     * parameters.
     */
    private HRTargetsHRW targets;
    private IHRDateRange dates;

    /**
     * Creates the unit
     * @param targets   {@link HRTargetsHRW}
     * @param dates     {@link IHRDateRange}
     */
    public TeamworkDataDownloadUnit(@NonNull HRTargetsHRW targets, @NonNull IHRDateRange dates) {
        this.targets = targets;
        this.dates = dates;
    }

    @Override
    @NonNull
    public List<IDownloadJob> configureJobs(@NonNull Context ctx) {

        List<IDownloadJob> jobs = new ArrayList<>();

        // Added whatever the feature flag says; whether it actually runs is left to the
        // requirements set in setRequirements.
        IDownloadJob j = createDefaultJobBuilder()
                .ofName(GET_TEAMWORK_DATA_JOB_NAME)
                .onTarget(HRTimesheetAttendanceData.getTableNameSTATIC())
                .onTarget(HRTimesheetDayData.getTableNameSTATIC())
                .onTarget(HRTimesheetItemData .getTableNameSTATIC())
                .onTarget(HRArrearsTMW.getTableNameSTATIC())
                .onTarget(HROtherAbsencesTMW.getTableNameSTATIC())
                .onTarget(HREmployeesOtherAbsencesTMW.getTableNameSTATIC())
                .withParam(TARGETS_PARAM_KEY, targets, targets)
                .withParam(DATE_RANGE_PARAM_KEY, dates)
                .build();
        jobs.add(j);


        // Walks the range in chunks; if the start is after the end the loop body never runs and
        // only the plain job is returned.
        IHRDate currentStartDate = dates.getStartDate();
        while (!currentStartDate.after(dates.getEndDate())) {
            // The chunk end is the earliest of start plus ten days, the start's month end and the
            // overall end; e.g. Jan 25 to Feb 20 gives Jan 25–Jan 31, Feb 1–Feb 11, Feb 12–Feb 20.
            IHRDate currentEndDate = HRDate.getMin(HRDate.getMin(currentStartDate.addDays(10), currentStartDate.getLastDayOfMonth()), dates.getEndDate());
            IHRDateRange currentRange = new HRDateRange(currentStartDate, currentEndDate);
            // Only a chunk whose isConsistent() returns 0 gets a job; any other chunk is skipped,
            // but the loop still advances past it.
            if (currentRange.isConsistent() == 0) {
                j = createDefaultJobBuilder()
                        .ofName(GET_TEAMWORK_DATA_PROTO_JOB_NAME)
                        .onTarget(HRTimesheetAttendanceData.getTableNameSTATIC())
                        .onTarget(HRTimesheetDayData.getTableNameSTATIC())
                        .onTarget(HRTimesheetItemData.getTableNameSTATIC())
                        .onTarget(HRArrearsTMW.getTableNameSTATIC())
                        .onTarget(HROtherAbsencesTMW.getTableNameSTATIC())
                        .onTarget(HREmployeesOtherAbsencesTMW.getTableNameSTATIC())
                        .withParam(TARGETS_PARAM_KEY, targets, targets)
                        .withParam(DATE_RANGE_PARAM_KEY, currentRange)
                        .build();

                jobs.add(j);
            }
            currentStartDate = currentEndDate.addDays(1);   // add one day to avoid overlap
        }
        return jobs;
    }

    @Override
    public void setRequirements(@NonNull IDownloadJob job) {
        // One error holder is shared by all the queue and pending-data lookups below; the
        // requirements use only the values those calls return.
        errorInfo err = new errorInfo();
        switch (job.getJobName()) {
            // Differs from the plain case only in the first requirement, which demands the proto
            // feature be on rather than off.
            case GET_TEAMWORK_DATA_PROTO_JOB_NAME:
                // the proto feature is enabled !
                // the TMWAPP module is enabled !
                // it's a demo or no send task is queued !
                // there are no pending timesheet items !
                job
                        .withRequirement(AppConfiguration.getModel().getFeature("gtlTmwProtoTransport1").isEnabled())
                        .withRequirement(AppConfiguration.getModel().getModule("TMWAPP").isEnabled())
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendTeamworkDiary.class.getSimpleName(), err))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendTeamworkDiaryDetails.class.getSimpleName(), err))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendArrears.class.getSimpleName(), err))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRwsGTLSendArrearsTMWClient.class.getSimpleName(), err))
                        .withRequirement(HRTimesheetItemData.getCountOfPendingData(err) == 0);
                break;

            case GET_TEAMWORK_DATA_JOB_NAME:
                // the proto feature is disabled !
                // the TMWAPP module is enabled !
                // it's a demo or no send task is queued !
                // there are no pending timesheet items !
                job
                        .withRequirement(!AppConfiguration.getModel().getFeature("gtlTmwProtoTransport1").isEnabled())
                        .withRequirement(AppConfiguration.getModel().getModule("TMWAPP").isEnabled())
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendTeamworkDiary.class.getSimpleName(), err))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendTeamworkDiaryDetails.class.getSimpleName(), err))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRWS_GTL_SendArrears.class.getSimpleName(), err))
                        .withRequirement(ZPrefsContext.get().isInDemoMode() || !HRQueueTask.isTaskQueuedByType(HRwsGTLSendArrearsTMWClient.class.getSimpleName(), err))
                        .withRequirement(HRTimesheetItemData.getCountOfPendingData(err) == 0);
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
        // When an earlier step already left an error, no web service is called and the job is
        // returned untouched.
        if (err.isAllOk()) {
            switch (job.getJobName()) {
                case GET_TEAMWORK_DATA_PROTO_JOB_NAME:
                    HRwsGTLGetTeamworkDiaryData2Client teamworkData2 =  new HRwsGTLGetTeamworkDiaryData2Client();
                    teamworkData2.registerProgressPublisher(publisher);
                    // Falls back to an empty HRTargetsHRW when the job has no targets parameter;
                    // the date range is the chunk stored for this job.
                    teamworkData2.addParameterInjector(job.getParameters().getObject(TARGETS_PARAM_KEY, new HRTargetsHRW()), job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
                    teamworkData2.execute(err);
                    // The error state after execute is recorded on the job, and the job is marked
                    // as changed whether or not the call succeeded.
                    job
                            .setInfo(err)
                            .setHasChanges(true);
                    // The response is written only when the job asks for a payload, so the
                    // processor sees data only in that case.
                    if (job.shouldWritePayload()) {
                        job.writePayload(ctx, teamworkData2.getResponseObject());
                    }
                    break;
                case GET_TEAMWORK_DATA_JOB_NAME:
                    HRWS_GTL_GetTeamworkDiaryData teamworkData =  new HRWS_GTL_GetTeamworkDiaryData();
                    teamworkData.registerProgressPublisher(publisher);
                    // Same flow as the proto branch, but through the older diary service and with
                    // the full date range.
                    teamworkData.addParameterInjector(job.getParameters().getObject(TARGETS_PARAM_KEY, new HRTargetsHRW()), job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
                    teamworkData.execute(err);
                    job
                            .setInfo(err)
                            .setHasChanges(true);
                    if (job.shouldWritePayload()) {
                        job.writePayload(ctx, teamworkData.getResponseObject());
                    }
                    break;
            }
        }
        // The same job instance is returned in every case, including when nothing was run.
        return job;
    }

    @Override
    @NonNull
    public String getProcessorName() {
        // The processor is identified by its fully qualified class name.
        return TeamworkDataProcessor.class.getName();
    }
}
