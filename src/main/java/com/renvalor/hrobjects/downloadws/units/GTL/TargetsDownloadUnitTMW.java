package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit of one job of the teamwork module (TMWAPP) on the employees the user targets: the job
 * runs the unit's client with the targets and its own parameter, and the unit's processor stores
 * the reply.
 */
public abstract class TargetsDownloadUnitTMW extends HRBaseDownloadUnit {
    public static final String TARGETS_PARAM_KEY = "TargetsParamKey";

    protected final HRTargetsHRW targets;
    private final String job_name;
    private final String table;

    protected TargetsDownloadUnitTMW(String job_name, String table, HRTargetsHRW targets) {
        this.job_name = job_name;
        this.table = table;
        this.targets = targets;
    }

    /** Adds the job's own parameter. */
    protected abstract IDownloadJob.Builder withParam(IDownloadJob.Builder builder);

    /** The job's client, its parameters given. */
    protected abstract HRWebServiceMobile createClient(IDownloadJob job) throws Exception;

    /** Whether the client's reply counts as changes. */
    protected boolean hasChanges(HRWebServiceMobile client) {
        return true;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(withParam(createDefaultJobBuilder()
                .ofName(job_name)
                .onTarget(table)
                .withParam(TARGETS_PARAM_KEY, targets, targets))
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
            HRWebServiceMobile client;
            try {
                client = createClient(job);
            } catch (Exception e) {
                info.addError(e);
                return job.setInfo(info);
            }
            client.registerProgressPublisher(publisher);
            client.execute(info);
            job.setInfo(info).setHasChanges(hasChanges(client));
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }
}
