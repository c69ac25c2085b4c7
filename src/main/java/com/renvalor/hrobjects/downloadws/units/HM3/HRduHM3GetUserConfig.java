/*
 * Builds one job on the subject-available-canteen table and runs it with an inline
 * HRWebServiceMobile for the HM3 application and routine hmws_fmogetuserconfig, instead of going
 * through runClient. runJob registers the progress publisher, executes the call, marks the job as
 * changed and writes the response as the job's payload when the job asks for it.
 * UserConfigProcessorHM3 is named as the processor.
 */
package com.renvalor.hrobjects.downloadws.units.HM3;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HM3.dataobjects.HM3SubjectAvailableCanteen;
import com.renvalor.hrobjects.downloadws.processors.HM3.UserConfigProcessorHM3;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the canteens the logged subject may book at (routine hmws_fmogetuserconfig);
 * UserConfigProcessorHM3 stores them.
 */
public class HRduHM3GetUserConfig extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetUserConfigHM3";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HM3SubjectAvailableCanteen.getTableNameSTATIC())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            // Anonymous subclass whose two string-resource getters return 0, Android's null
            // resource id, so no string resource is given for execution or processing messages; no
            // CRC or other parameter is injected.
            HRWebServiceMobile client = new HRWebServiceMobile(HRWebApplication.HM3, "hmws_fmogetuserconfig") {
                @Override
                protected int getExecutionStringRes() {
                    return 0;
                }

                @Override
                protected int getProcessStringRes() {
                    return 0;
                }
            };
            client.registerProgressPublisher(publisher);
            client.execute(info);
            // Changes are reported on every run, whatever the reply contains.
            job.setInfo(info).setHasChanges(true);
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return UserConfigProcessorHM3.class.getName();
    }
}
