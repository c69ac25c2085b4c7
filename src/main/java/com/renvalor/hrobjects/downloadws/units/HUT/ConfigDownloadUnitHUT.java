/*
 * Builds one job on the HRUserConfigHUT and HRCompanyConfigHUT tables with a date-range parameter.
 * It runs the job by calling huws_fmogetconfig through HRWS_ModuleGetConfig, then hands the call
 * to runClient. runClient registers the publisher, executes, and stores the outcome, change flag
 * and crc on the job before writing the payload. ConfigTablesProcessorHUT is the processor
 * reported.
 */
package com.renvalor.hrobjects.downloadws.units.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HUT.HRCompanyConfigHUT;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.downloadws.processors.HUT.ConfigTablesProcessorHUT;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the configuration of the planning modules: the user's and the companies' planning
 * settings for the plan range.
 */
public class ConfigDownloadUnitHUT extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetConfigHUTJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public ConfigDownloadUnitHUT(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRUserConfigHUT.getTableNameSTATIC())
                .onTarget(HRCompanyConfigHUT.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // With an error already in info, runClient is not reached and the job keeps its state.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HUT, "huws_fmogetconfig");
            // The crc comes only from HRUserConfigHUT, though HRCompanyConfigHUT is a target too.
            // It is added before the date range.
            client.addParameterInjector(job.getCurrentCrc(HRUserConfigHUT.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            // The progress publisher is registered inside runClient, so it is not registered here.
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHUT.class.getName();
    }
}
