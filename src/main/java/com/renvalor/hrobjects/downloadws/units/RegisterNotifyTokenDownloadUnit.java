/*
 * Holds a single job named JOB_NAME whose run sends the token to the server and stores the lock
 * flag from the reply. configureJobs builds that job, targeting this class by name, and runJob
 * does the work only when info carries no earlier error; otherwise the job comes back untouched.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the device's push-notification token with the server (routine
 * usws_fmoregisternotifytoken) and keeps the device's registration and lock state it answers.
 */
public class RegisterNotifyTokenDownloadUnit extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "RegisterNotifyToken";
    public static final String PARAM_TOKEN = "pTOKEN";

    private final String deviceToken;

    public RegisterNotifyTokenDownloadUnit(String deviceToken) {
        this.deviceToken = deviceToken;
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
            HRwsERMGetDataClient client = new HRwsERMGetDataClient("usws_fmoregisternotifytoken", 0, 0);
            // A long injector of 0 goes in ahead of the token, so the token is the second
            // parameter.
            client.addParameterInjector(0L);
            client.addParameterInjector(StringParameterInjector.get(PARAM_TOKEN, deviceToken));
            client.execute(info);
            // The flag is saved only when the call succeeded; a reply without "device_locked"
            // saves false.
            if (info.isAllOk())
                HRPrefsContext.get().SaveFromRegisterDevice(client.getResponse().optBoolean("device_locked", false));
            // The job carries the call's outcome back in info and never reports changes.
            job.setInfo(info).setHasChanges(false);
        }
        return job;
    }
}
