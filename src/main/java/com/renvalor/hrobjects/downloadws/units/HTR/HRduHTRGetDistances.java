/*
 * Builds one job on the HTRDistance table with no date range. It runs hftr_fwsmogetdistances
 * through HRWS_ModuleGetConfig, carrying only that table's current crc. The client's outcome,
 * change flag and returned crc go into the job, and the reply becomes the payload when the job
 * asks for one. DistancesProcessorHTR is the processor reported.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRDistance;
import com.renvalor.hrobjects.downloadws.processors.HTR.DistancesProcessorHTR;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the distances between the cities of the user's companies that mileage refunds use.
 */
public class HRduHTRGetDistances extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetDistancesHTRJob";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // With no date parameter, the only parameter this job can carry is the ignoreCache one
        // that the default builder may add.
        jobs.add(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HTRDistance.getTableNameSTATIC()).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // A prior error returns the job untouched.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HTR, "hftr_fwsmogetdistances");
            client.registerProgressPublisher(publisher);
            // The crc is the single parameter of this call.
            client.addParameterInjector(job.getCurrentCrc(HTRDistance.getTableNameSTATIC()));
            client.execute(info);
            job.setInfo(info).setHasChanges(client.hasChanges()).setCrc(client.getCrc());
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return DistancesProcessorHTR.class.getName();
    }
}
