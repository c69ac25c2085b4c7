package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRRequestAllowanceTMW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.GTL.RequestsAllowanceProcessorTMW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetRequestsAllowanceTMW;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the teamwork allowance requests of the target employees over a range of days into
 * table hr_requests_allowance_gtl_tmw.
 */
public class HRduGetRequestsAllowanceTMW extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetRequestsAllowanceTMWJob";
    public static final String TARGETS_PARAM_KEY = "TargetsParamKey";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final HRTargetsHRW targets;
    private final IHRDateRange range;

    public HRduGetRequestsAllowanceTMW(HRTargetsHRW targets, IHRDateRange range) {
        this.targets = targets;
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRRequestAllowanceTMW.getTableNameSTATIC())
                .withParam(TARGETS_PARAM_KEY, targets, targets)
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public void setRequirements(IDownloadJob job) {
        job.withRequirement(AppConfiguration.getModel().getModule("TMWAPP").isEnabled());
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRWS_GTL_GetRequestsAllowanceTMW client = new HRWS_GTL_GetRequestsAllowanceTMW();
            client.registerProgressPublisher(publisher);
            try {
                client.addParameterInjector(targets, job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            } catch (Exception e) {
                info.addError(e);
                return job.setInfo(info);
            }
            client.execute(info);
            job.setInfo(info).setHasChanges(true);
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return RequestsAllowanceProcessorTMW.class.getName();
    }
}
