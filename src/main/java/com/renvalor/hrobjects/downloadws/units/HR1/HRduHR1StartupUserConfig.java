/*
 * Builds one job that targets ConfigProcessorHR1.TABLE with a date-range parameter, and runs it by
 * calling the HR1 routine h1ws_fmogetuserconfig through an inline HRWebServiceMobile subclass. The
 * range travels inside the job: runJob reads it back from the job's parameters under
 * DATE_RANGE_PARAM_KEY. The reply becomes the job's payload when the job asks for one. No crc is
 * sent or kept, and every run that starts with info all OK marks the job as changed.
 */
package com.renvalor.hrobjects.downloadws.units.HR1;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.downloadws.processors.HR1.ConfigProcessorHR1;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the payroll settings of the user's companies for the period (routine
 * h1ws_fmogetuserconfig); ConfigProcessorHR1 stores them as company values.
 */
public class HRduHR1StartupUserConfig extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetUserConfigHR1";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public HRduHR1StartupUserConfig(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(ConfigProcessorHR1.TABLE)
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // A job whose info already carries an error is returned unchanged and no call is made.
        if (info.isAllOk()) {
            // The anonymous subclass supplies the two string-resource getters, and both return 0
            // instead of a resource id.
            HRWebServiceMobile client = new HRWebServiceMobile(HRWebApplication.HR1, "h1ws_fmogetuserconfig") {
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
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            client.execute(info);
            // The change flag is set to true even when the call left an error in info, because it
            // does not depend on the client's reply.
            job.setInfo(info).setHasChanges(true);
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigProcessorHR1.class.getName();
    }
}
