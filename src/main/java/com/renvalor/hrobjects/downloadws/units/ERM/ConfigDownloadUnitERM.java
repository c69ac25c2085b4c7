/*
 * Defines one job on the ERM company configuration table and runs it through
 * HRwsERMGetConfigClient; getProcessorName links the job to its processor by fully qualified class
 * name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRCompanyConfigERM;
import com.renvalor.hrobjects.downloadws.processors.ERM.ConfigProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetConfigClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the health check configuration of the user's companies (module AP030);
 * ConfigProcessorERM stores it.
 */
public class ConfigDownloadUnitERM extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetCheckConfigERM";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // runJob reads the CRC of this same target table, so the two must name the same table.
        jobs.add(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRCompanyConfigERM.getTableNameSTATIC()).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // After an earlier error no request is made, but the job is still returned.
        if (info.isAllOk()) {
            HRwsERMGetConfigClient client = new HRwsERMGetConfigClient();
            // The stored table's current CRC goes with the request as its only parameter.
            client.addParameterInjector(job.getCurrentCrc(HRCompanyConfigERM.getTableNameSTATIC()));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigProcessorERM.class.getName();
    }
}
