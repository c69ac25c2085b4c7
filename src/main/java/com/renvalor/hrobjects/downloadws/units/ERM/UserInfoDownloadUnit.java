/*
 * Sets up and runs a single download job that fetches the logged user's info through
 * HRwsERMGetUserInfoClient and names UserInfoProcessor as the class that stores the reply.
 * configureJobs builds the job, runJob executes it through the base unit's runClient, and
 * getProcessorName links the two halves.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.UserInfoProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfoClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the logged user's info (modules, subject, employments; routine
 * usws_fmogetuserinfo), stored by UserInfoProcessor.
 */
public class UserInfoDownloadUnit extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetUserInfoJob";

    public UserInfoDownloadUnit() {
        // Set once at construction, so the flag holds for every job this unit builds; runJob below
        // also injects no table CRC into the client.
        setIgnoreCache(true);
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(getClass().getName()).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetUserInfoClient client = new HRwsERMGetUserInfoClient();
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return UserInfoProcessor.class.getName();
    }
}
