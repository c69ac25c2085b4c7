/*
 * Builds one job on the geofence table that carries whether managed employees are included. On
 * run, it sends the stored CRC together with that flag. isManagedIncluded is the hook subclasses
 * override, and HRduERMGetPositionsUser returns false from it.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.downloadws.processors.ERM.PositionsProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the geofences and NFC positions of the employees the user stamps for, his own and
 * those he manages; PositionsProcessorERM stores them.
 */
public class HRduERMGetPositions extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetPositionsERM";
    public static final String MANAGED_PARAM_KEY = "Managed";

    /** true: also the positions of the managed employees */
    protected boolean isManagedIncluded() {
        return true;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // The flag serves both as the value and as the third argument, so jobs with and without
        // managed employees differ in it.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HREmployeeGeoFence.getTableNameSTATIC())
                .withParam(MANAGED_PARAM_KEY, isManagedIncluded(), isManagedIncluded())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetPositionsClient client = new HRwsERMGetPositionsClient();
            // The flag is read back from the job's parameters and not from isManagedIncluded, so
            // the request matches what the job was built with; the CRC comes first, the flag
            // second.
            client.addParameterInjector(job.getCurrentCrc(HREmployeeGeoFence.getTableNameSTATIC()), job.getParameters().getBoolean(MANAGED_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return PositionsProcessorERM.class.getName();
    }
}
