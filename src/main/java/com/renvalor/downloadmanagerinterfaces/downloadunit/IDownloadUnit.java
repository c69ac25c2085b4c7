package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * A unit of download work: it builds its jobs, downloads each one, and names the processor
 * (IJobsProcessor class name, or "noProcessor") that stores their payloads.
 */
public interface IDownloadUnit {
    List<IDownloadJob> configureJobs(Context context);

    /**
     * Adds to the job the conditions it needs to run (IDownloadJob.withRequirement).
     */
    void setRequirements(IDownloadJob job);

    void onPreRunJob(Context context, IDownloadJob job);

    IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err);

    void report_error(Context context, IDownloadJob job, errorInfo err);

    void onPostRunJob(Context context, IDownloadJob job, errorInfo err);

    String getProcessorName();

    /**
     * True when the local database already holds data of this unit.
     */
    boolean hasPreviousData(Context context);

    String getTag();
}
