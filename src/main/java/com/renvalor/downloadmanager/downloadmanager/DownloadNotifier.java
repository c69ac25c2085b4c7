/*
 * Reports processing outcomes as LocalBroadcastManager intents with ACTION, which only receivers
 * registered in this process see. Each public method maps to one EVENT_ constant and funnels into
 * send. Job events carry the job name and targets; unit events carry the tag, and the
 * everything-processed event also carries targets.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app how the processing of downloaded data went, by a local broadcast ACTION with the
 * event, the unit tag or job name, the targets and the error text.
 */
public class DownloadNotifier {
    /**
     * Prefixed with the class name so the action string is unique to this notifier; receivers
     * filter on it.
     */
    public static final String ACTION = DownloadNotifier.class.getName() + ".EVENT";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_JOB = "job";
    public static final String EXTRA_TARGETS = "targets";
    public static final String EXTRA_ERROR = "error";

    /**
     * Values of EXTRA_EVENT. The first three describe one job; the rest describe a whole unit
     * named by EXTRA_TAG.
     */
    public static final String EVENT_JOB_PROCESSED = "jobProcessed";
    public static final String EVENT_JOB_ERROR = "jobError";
    public static final String EVENT_JOB_NOT_PROCESSED = "jobNotProcessed";
    public static final String EVENT_EVERYTHING_PROCESSED = "everythingProcessed";
    public static final String EVENT_NOTHING_PROCESSED = "nothingProcessed";
    public static final String EVENT_IMPOSSIBLE_PROCESSING = "impossibleProcessing";
    public static final String EVENT_NOTHING_TO_PROCESS = "nothingToProcess";

    private static final DownloadNotifier instance = new DownloadNotifier();

    public static DownloadNotifier get() {
        return instance;
    }

    private void send(Context context, String event, String tag, IDownloadJob job, List<String> targets, errorInfo err) {
        // Every extra except the event is optional, because each is added only when its value is
        // given.
        Intent intent = new Intent(ACTION).putExtra(EXTRA_EVENT, event);
        if (tag != null) intent.putExtra(EXTRA_TAG, tag);
        if (job != null) intent.putExtra(EXTRA_JOB, job.getJobName());
        // Copied into an ArrayList, the type putStringArrayListExtra takes.
        if (targets != null) intent.putStringArrayListExtra(EXTRA_TARGETS, new ArrayList<>(targets));
        // A successful or absent errorInfo adds no error extra.
        if (err != null && !err.isAllOk()) intent.putExtra(EXTRA_ERROR, err.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void notifyProcessOkAndDataChanged(Context context, IDownloadJob job, errorInfo err) {
        send(context, EVENT_JOB_PROCESSED, null, job, job.getTargets(), err);
    }

    public void notifyProcessingError(Context context, IDownloadJob job, errorInfo err) {
        send(context, EVENT_JOB_ERROR, null, job, job.getTargets(), err);
    }

    public void notifyNotProcessed(Context context, IDownloadJob job, errorInfo err) {
        send(context, EVENT_JOB_NOT_PROCESSED, null, job, job.getTargets(), err);
    }

    public void notifyEverythingProcessed(Context context, String tag, IJobsProcessor processor, List<String> targets) {
        // No job is sent, so EXTRA_JOB is absent; the targets given by the caller are.
        send(context, EVENT_EVERYTHING_PROCESSED, tag, null, targets, null);
    }

    public void notifyNothingProcessed(Context context, String tag, IJobsProcessor processor) {
        send(context, EVENT_NOTHING_PROCESSED, tag, null, null, null);
    }

    public void notifyImpossibleProcessing(Context context, String tag) {
        send(context, EVENT_IMPOSSIBLE_PROCESSING, tag, null, null, null);
    }

    public void notifyNothingToProcess(Context context, String tag) {
        send(context, EVENT_NOTHING_TO_PROCESS, tag, null, null, null);
    }
}
