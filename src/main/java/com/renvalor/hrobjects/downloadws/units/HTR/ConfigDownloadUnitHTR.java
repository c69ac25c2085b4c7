/*
 * Builds one job on the HRUserConfigHTR table with a date-range parameter. It runs the job by
 * calling hftr_fwsmogetconfig through HRWS_ModuleGetConfig with that table's current crc and the
 * range. The steps of HRBaseDownloadUnit.runClient are written out inline: register the publisher,
 * execute, copy the outcome, change flag and crc into the job, and write the reply as payload when
 * the job asks for one. ConfigProcessorHTR is the processor reported.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.downloadws.processors.HTR.ConfigProcessorHTR;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the travel configuration of the user: his HTR settings, his companies' settings, his
 * employee history and the travel reasons, for the period the travel modules keep.
 */
public class ConfigDownloadUnitHTR extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetConfigHTRJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public ConfigDownloadUnitHTR(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRUserConfigHTR.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // With an error already in info, nothing below runs and the job is returned as received.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HTR, "hftr_fwsmogetconfig");
            client.registerProgressPublisher(publisher);
            // Only HRUserConfigHTR's current crc is sent, and it is added before the date range.
            client.addParameterInjector(job.getCurrentCrc(HRUserConfigHTR.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            client.execute(info);
            // The crc returned by the client is stored on the job, as runClient does, next to the
            // client's own change flag.
            job.setInfo(info).setHasChanges(client.hasChanges()).setCrc(client.getCrc());
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigProcessorHTR.class.getName();
    }
}
