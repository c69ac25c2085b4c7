/*
 * Defines one job on the related subject table and runs it through HRwsERMGetUserDataClient with
 * that table's current CRC; the processor is named by its class name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRRelatedSubject;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserDataProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetUserDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the user's personal data (related persons); UserDataProcessorERM stores them.
 */
public class HRduERMGetUserData extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetUserDataERM";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRRelatedSubject.getTableNameSTATIC()).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // After an earlier error nothing is requested and the job comes back as it was.
        if (info.isAllOk()) {
            HRwsERMGetUserDataClient client = new HRwsERMGetUserDataClient();
            // The CRC is taken from the same table the job targets.
            client.addParameterInjector(job.getCurrentCrc(HRRelatedSubject.getTableNameSTATIC()));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return UserDataProcessorERM.class.getName();
    }
}
