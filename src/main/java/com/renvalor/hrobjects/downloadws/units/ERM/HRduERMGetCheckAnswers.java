/*
 * Builds one job on the check answers table that carries the period as a parameter. On run, it
 * reads that period back from the job and sends it with the request. The processor is named by its
 * class name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.downloadws.processors.ERM.CheckAnswersProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetCheckAnswersClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the user's health check answers of a period; CheckAnswersProcessorERM stores them.
 */
public class HRduERMGetCheckAnswers extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetCheckAnswersERM";
    /**
     * Shared by configureJobs, which stores the range under this key, and runJob, which reads it
     * back from the job.
     */
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    /**
     * The range must not be null, since configureJobs reads its start and end dates.
     */
    public HRduERMGetCheckAnswers(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // The third argument of withParam joins the ISO 8601 start and end dates with no
        // separator, so it changes whenever either date does.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(ERMCheckAnswer.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetCheckAnswersClient client = new HRwsERMGetCheckAnswersClient();
            // Only the date range is sent, with no CRC of the stored answers.
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return CheckAnswersProcessorERM.class.getName();
    }
}
