package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

/**
 * Stores the payloads of a unit's downloaded jobs, and may name the unit to download next.
 */
public interface IJobsProcessor {
    void onPreProcessJobs(Context context, errorInfo err);

    void onPreProcessJob(Context context, IDownloadJob job, errorInfo err);

    void processJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err);

    void onNoProcessData(Context context, IDownloadJob job, errorInfo err);

    void onPostProcessJob(Context context, IDownloadJob job, errorInfo err);

    void onPostProcessJobs(Context context, errorInfo err);

    IDownloadUnit getNextDownloadUnit();

    /**
     * True when a failed job is to be reported to the observers of its targets like a processed
     * one.
     */
    boolean notifyObserversOnError();
}
