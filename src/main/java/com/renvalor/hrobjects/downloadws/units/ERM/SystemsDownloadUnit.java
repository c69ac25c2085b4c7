/*
 * Builds one job on the badge system table carrying the period as a parameter. On run, it sends
 * the stored CRC together with that period to routine usws_fmogetsystems.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRSystem;
import com.renvalor.hrobjects.downloadws.processors.ERM.SystemsProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the badge systems of the user's companies for the period (routine
 * usws_fmogetsystems); SystemsProcessorERM stores them.
 */
public class SystemsDownloadUnit extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetSystemsERM";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    /**
     * Must not be null, since configureJobs reads its start and end dates.
     */
    private final IHRDateRange range;

    public SystemsDownloadUnit(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // The third argument of withParam joins both ISO 8601 dates with no separator.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRSystem.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetDataClient client = new HRwsERMGetDataClient("usws_fmogetsystems", 0, 0);
            // Both parameters come from the job, in this order: the CRC of its target table, then
            // the range stored under DATE_RANGE_PARAM_KEY.
            client.addParameterInjector(job.getCurrentCrc(HRSystem.getTableNameSTATIC()), job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return SystemsProcessorERM.class.getName();
    }
}
