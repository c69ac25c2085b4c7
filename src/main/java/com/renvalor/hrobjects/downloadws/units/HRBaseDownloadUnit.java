package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Base of the HR download units: each unit builds its jobs (configureJobs), states when they may
 * run (setRequirements), downloads them (runJob) and names the processor that stores them. With
 * ignoreCache a job downloads even when its cached data are still fresh.
 */
public abstract class HRBaseDownloadUnit implements IDownloadUnit {
    public static final String NO_PROCESSOR = "noProcessor";
    private static final String IGNORE_CACHE_PARAM_KEY = "IgnoreCache";

    protected boolean ignoreCache = false;

    public HRBaseDownloadUnit setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    /** A job builder; with ignoreCache the job's cache key is unique, so it always downloads. */
    protected IDownloadJob.Builder createDefaultJobBuilder() {
        IDownloadJob.Builder builder = DownloadJob.builder();
        if (ignoreCache)
            builder.withParam(IGNORE_CACHE_PARAM_KEY, true, System.nanoTime());
        return builder;
    }

    /**
     * Runs the client (its parameters given) for the job: the job takes its outcome, changes and
     * crc, and, when the reply brings changes, the reply as its payload.
     */
    protected IDownloadJob runClient(Context context, IDownloadJob job, IProgressPublisher publisher, HRWebServiceMobile client, errorInfo info) {
        client.registerProgressPublisher(publisher);
        client.execute(info);
        job.setInfo(info).setHasChanges(client.hasChanges()).setCrc(client.getCrc());
        if (job.shouldWritePayload())
            job.writePayload(context, client.getResponseObject());
        return job;
    }

    @Override
    public void setRequirements(IDownloadJob job) {
    }

    @Override
    public void onPreRunJob(Context context, IDownloadJob job) {
    }

    @Override
    public void report_error(Context context, IDownloadJob job, errorInfo err) {
        Logger.Log(getTag() + "." + job.getJobName(), err);
    }

    @Override
    public void onPostRunJob(Context context, IDownloadJob job, errorInfo err) {
    }

    @Override
    public String getProcessorName() {
        return NO_PROCESSOR;
    }

    @Override
    public boolean hasPreviousData(Context context) {
        return false;
    }

    @Override
    public String getTag() {
        return getClass().getName();
    }
}
