/*
 * Builds one job over four scheduling and planning tables with a date-range parameter. The job is
 * required only while SCHEDAPP or SCHEDMP is enabled. It runs huws_fmogetplanning through
 * HRWS_ModuleGetConfig, passing the crc of HRPlanningPublishedHUT and the range in one injector
 * call, and then hands the call to runClient. runClient stores the outcome, change flag and new
 * crc on the job and writes the payload when asked. PlanningProcessorHUT is the processor
 * reported.
 */
package com.renvalor.hrobjects.downloadws.units.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HUT.HRPlanningPublishedHUT;
import com.renvalor.hrobjects.HUT.HRSchdGroupHUT;
import com.renvalor.hrobjects.HUT.HRShiftHUT;
import com.renvalor.hrobjects.HUT.HRUserManagedSchdGroupHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HUT.PlanningProcessorHUT;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The planning download of the user's startup: the scheduling groups he works in or plans, the
 * shifts, and the plans of those groups published in the range.
 */
public class StartupDownloadUnitHUT extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetPlanningHUTJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public StartupDownloadUnitHUT(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRSchdGroupHUT.getTableNameSTATIC())
                .onTarget(HRUserManagedSchdGroupHUT.getTableNameSTATIC())
                .onTarget(HRShiftHUT.getTableNameSTATIC())
                .onTarget(HRPlanningPublishedHUT.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public void setRequirements(IDownloadJob job) {
        // Here the check is isEnabled, where the HRW units check isAvailable. Either module being
        // enabled is enough.
        job.withRequirement(AppConfiguration.getModel().getModule("SCHEDAPP").isEnabled()
                || AppConfiguration.getModel().getModule("SCHEDMP").isEnabled());
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // A prior error in info skips the call and returns the job as received.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HUT, "huws_fmogetplanning");
            // Only HRPlanningPublishedHUT's crc is sent, though the job targets four tables. The
            // crc and the range go in one call, crc first.
            client.addParameterInjector(job.getCurrentCrc(HRPlanningPublishedHUT.getTableNameSTATIC()), job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            // runClient also registers the progress publisher and writes the payload, so neither
            // is done here.
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return PlanningProcessorHUT.class.getName();
    }
}
