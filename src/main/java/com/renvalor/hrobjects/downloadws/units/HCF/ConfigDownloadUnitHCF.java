/*
 * Downloads the user's assigned cars for a date range as a single job on the assigned-car table,
 * using HRWS_ModuleGetConfig with the HCF application and routine hcws_fmogetconfig. The range is
 * stored in the job's parameters and read back in runJob together with the table's current CRC.
 * ConfigTablesProcessorHCF stores the reply.
 */
package com.renvalor.hrobjects.downloadws.units.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.downloadws.processors.HCF.ConfigTablesProcessorHCF;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the car fleet configuration of the user: the cars assigned to him in the range.
 */
public class ConfigDownloadUnitHCF extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetConfigHCFJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    /**
     * Must be non-null with non-null start and end dates, all dereferenced in configureJobs.
     */
    private final IHRDateRange range;

    public ConfigDownloadUnitHCF(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // The parameter's string form concatenates the start and end ISO 8601 texts, so ranges
        // differing in either bound give different strings.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRCarFleetUserAssigned.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // An error already in info skips the request and returns the job unchanged.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HCF, "hcws_fmogetconfig");
            client.addParameterInjector(job.getCurrentCrc(HRCarFleetUserAssigned.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHCF.class.getName();
    }
}
