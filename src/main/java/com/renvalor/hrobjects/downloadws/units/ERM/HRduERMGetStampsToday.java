/*
 * Builds one job carrying a date range and, on run, asks the routine named by getServletName for
 * that range through the generic data client. getJobName and getServletName are hooks that
 * HRduERMGetStampsHistory overrides. That subclass reuses this class's range field, job layout,
 * client call and processor.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.ERM.StampsProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the stamps of today's range (routine usws_fmogetstampstoday) of the user's own and
 * managed employees; StampsProcessorERM stores them.
 */
public class HRduERMGetStampsToday extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetStampsTodayERM";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    /**
     * Must not be null, since configureJobs reads both of its dates.
     */
    protected final IHRDateRange range;

    public HRduERMGetStampsToday(IHRDateRange range) {
        this.range = range;
    }

    protected String getJobName() {
        return JOB_NAME;
    }

    protected String getServletName() {
        return "usws_fmogetstampstoday";
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // The target is the runtime class name, not a table, so a HRduERMGetStampsHistory job gets
        // a target distinct from this class's.
        jobs.add(createDefaultJobBuilder()
                .ofName(getJobName())
                .onTarget(getClass().getName())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetDataClient client = new HRwsERMGetDataClient(getServletName(), 0, 0);
            // 0L goes in place of a stored CRC on every run, followed by the range read back from
            // the job.
            client.addParameterInjector(0L, job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return StampsProcessorERM.class.getName();
    }
}
