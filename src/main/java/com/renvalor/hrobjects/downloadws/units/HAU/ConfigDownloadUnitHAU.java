/*
 * Builds one job on the user's audit config table and runs it through HRWS_ModuleGetConfig with
 * the HAU application and routine hiws_fmogetconfig, handing the reply to
 * ConfigTablesProcessorHAU. The request carries only that table's current CRC. No date range or
 * employee is involved, so the unit needs no constructor state.
 */
package com.renvalor.hrobjects.downloadws.units.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.downloadws.processors.HAU.ConfigTablesProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the audit configuration of the logged user (his audit profile).
 */
public class ConfigDownloadUnitHAU extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetConfigHAUJob";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // There is one target only, so the CRC injected in runJob is the CRC of the whole job.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRUserConfigHAU.getTableNameSTATIC())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // When info already reports an error, the client is never built and the job goes back as
        // it came.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HAU, "hiws_fmogetconfig");
            client.addParameterInjector(job.getCurrentCrc(HRUserConfigHAU.getTableNameSTATIC()));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHAU.class.getName();
    }
}
