/*
 * Drains the download units on the JobIntentService worker thread. Each turn takes peekNextUnit,
 * so a unit added during the run is chosen by priority on the next turn. The unit's jobs are
 * built, given their requirements and downloaded. The unit is then removed, and the jobs that
 * downloaded without error become processor work through addProcessor.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.services.PublisherJobIntentService;
import com.renvalor.downloadmanager.R;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Drains the download queue: for each unit it downloads the jobs whose requirements hold, queues
 * the downloaded ones for their processor and broadcasts RESULT_ACTION, which wakes
 * ProcessDataService.
 */
public class DownloadService extends PublisherJobIntentService {
    /**
     * Sent only when a unit had at least one job downloaded without error.
     */
    public static final String RESULT_ACTION = DownloadService.class.getName() + ".RESULT";
    /**
     * JobIntentService needs the same job id on every enqueue for this service.
     */
    private static final int JOB_ID = 1010;

    /**
     * All callers enqueue through here, so the same JOB_ID is always used.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownloadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Checked again after each unit, so units enqueued during the run are drained too.
        while (DownloadManager.get().hasEnqueuedUnits()) {
            IDownloadUnit unit = DownloadManager.get().peekNextUnit();
            updatePublisherTag(unit.getTag());
            List<IDownloadJob> downloaded = new ArrayList<>();
            for (IDownloadJob j : unit.configureJobs(this)) {
                unit.setRequirements(j);
                // A job whose requirements failed or whose cache is still fresh is skipped without
                // any unit callbacks.
                if (j.shouldDownload()) {
                    errorInfo err = new errorInfo();
                    unit.onPreRunJob(this, j);
                    // The service itself is the progress publisher. The returned job is ignored,
                    // and success is judged from err alone.
                    unit.runJob(this, j, this, err);
                    if (err.isAllOk()) {
                        downloaded.add(j);
                    } else {
                        unit.report_error(this, j, err);
                    }
                    // Runs after both success and failure, after any error report.
                    unit.onPostRunJob(this, j, err);
                }
            }
            // Removed before handing over, so a unit with the same tag can be queued again while
            // this one's data is processed.
            DownloadManager.get().removeUnit(unit);
            if (downloaded.isEmpty()) {
                DownloadNotifier.get().notifyNothingToProcess(this, unit.getTag());
            } else {
                DownloadManager.get().addProcessor(unit, downloaded);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(RESULT_ACTION));
            }
        }
    }

    @Override
    protected int getNotificationSmallIconRes() {
        return android.R.drawable.stat_sys_download;
    }

    @Override
    protected String getStartNotificationMessage(Context context) {
        return context.getString(R.string.please_wait);
    }

    @Override
    protected String getNotificationTitle(Context context) {
        return context.getString(R.string.download_data);
    }

    @Override
    protected void rescheduleWork() {
        // Re-enqueues with an empty intent; onHandleWork reads only the queue, not the intent.
        enqueueWork(this, new Intent());
    }
}
