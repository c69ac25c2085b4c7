/*
 * Runs one pass over the stored task queue under a class-wide lock, whether started as background
 * work or by a direct call to dequeue. The pass first reads every task into a list, then sends
 * them one by one, and updates or deletes each task's row by its outcome. Errors from reading and
 * from failed tasks are merged into one errorInfo, which is returned and also carried by the end
 * broadcast.
 */
package com.renvalor.hruilib.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrobjects.HRQueueObjects;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import com.renvalor.zinterfaces.IZTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the offline queue: every pending or retrying task of app_queue is rebuilt by its type
 * (HRQueueableSendHelperFactory), given its stored parameters and executed. A sent task is
 * deleted, a failed one is kept for a retry, one whose type is unknown is marked failed. Each
 * task's outcome is broadcast as NOTIFY_DEQUEUE, the end of the run as END_DEQUEUE.
 */
public class HRDequeueService extends JobIntentService {
    /**
     * Action names for LocalBroadcastManager; a receiver must register for these exact strings to
     * get the per-task and end-of-run intents.
     */
    public static final String END_DEQUEUE = "com.renvalor.hruilib.END_DEQUEUE";
    public static final String NOTIFY_DEQUEUE = "com.renvalor.hruilib.NOTIFY_DEQUEUE";
    private static final String LOG_TAG = "HRDequeueService";

    /**
     * Shared by every caller of dequeue, so two runs in this process never overlap.
     */
    private static final Object lock = new Object();

    /**
     * Uses the same job id as HRQueueAlarmManager, since JobIntentService expects one id per
     * service class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HRDequeueService.class, HRQueueAlarmManager.DEQUEUE_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        dequeue(this);
    }

    /** Runs the queue once; returns the errors of the tasks that failed. */
    public static errorInfo dequeue(Context context) {
        synchronized (lock) {
            errorInfo runInfo = new errorInfo();
            List<HRQueueTask> tasks = new ArrayList<>();
            errorInfo readInfo = new errorInfo();
            DbIteratorContainer iterator = new DbIteratorContainer();
            HRQueueTask first = new HRQueueTask();
            // The first row is read into first, and each later row comes back as a new object from
            // iterateOnNew. Reading stops at the end or at the first error, which reaches the run
            // result through readInfo; the tasks read before it are still sent.
            if (first.iterateTasks(iterator, readInfo) && readInfo.isAllOk()) {
                tasks.add(first);
                HRQueueTask next;
                while ((next = (HRQueueTask) first.iterateOnNew(iterator, readInfo)) != null && readInfo.isAllOk())
                    tasks.add(next);
            }
            runInfo.add(readInfo);

            for (HRQueueTask task : tasks) {
                errorInfo taskInfo = new errorInfo();
                IHRQueuableSendHelper helper = HRQueueableSendHelperFactory.factoryWebService(task.getTaskType());
                if (helper == null) {
                    finish(task, IZTask.TaskStatus.Failed, "unknown task type " + task.getTaskType());
                    continue;
                }
                boolean runAgain;
                // Loaded once, so a further run keeps what RunAgain changed.
                helper.LoadWebserviceParameters(task, taskInfo);
                do {
                    helper.ExecuteWebserviceMobile(taskInfo);
                    // A task is executed again while each execution succeeds and the helper asks
                    // for another; an error ends the loop and the task counts as failed.
                    runAgain = taskInfo.isAllOk() && helper.needRunAgain();
                    if (runAgain)
                        helper.RunAgain();
                } while (runAgain);

                // On success the task row and the queue objects stored under its row id are
                // deleted; errors there are only logged and stay out of the run result.
                if (taskInfo.isAllOk()) {
                    errorInfo deleteInfo = new errorInfo();
                    task.doDelete(deleteInfo);
                    HRQueueObjects.deleteByTask(task.getRowId(), deleteInfo);
                    Logger.Log(LOG_TAG, deleteInfo);
                } else {
                    // A failed task stays queued as Retrying with its error text and one more
                    // retry counted, and its error joins the run result.
                    finish(task, IZTask.TaskStatus.Retrying, taskInfo.toString(context));
                    runInfo.add(taskInfo);
                }
                // Only helpers that ask for it produce a NOTIFY_DEQUEUE, carrying the success text
                // or the error text plus an error flag.
                if (helper.hasNotify())
                    notifyTask(context, task.getTaskType(), taskInfo.isAllOk()
                            ? helper.getCustomSuccessMessage(context) : taskInfo.toString(context), !taskInfo.isAllOk());
            }

            // Sent on every run, even when no task was read.
            Intent end = new Intent(END_DEQUEUE);
            end.putExtra("errorInfo", runInfo);
            LocalBroadcastManager.getInstance(context).sendBroadcast(end);
            return runInfo;
        }
    }

    /**
     * Records one attempt on a kept task: status, time, retry count raised by one and the text to
     * show, then saves the row and logs any save error.
     */
    private static void finish(HRQueueTask task, IZTask.TaskStatus status, String info) {
        errorInfo updateInfo = new errorInfo();
        task.setStatus(status);
        task.setLastRun(HRDateTime.now());
        task.setRetries(task.getRetries() + 1);
        task.setLastInfo(info);
        task.doUpdate(updateInfo);
        Logger.Log(LOG_TAG, updateInfo);
    }

    private static void notifyTask(Context context, String taskName, String message, boolean isError) {
        Intent notify = new Intent(NOTIFY_DEQUEUE);
        notify.putExtra("notifyMsg", message);
        notify.putExtra("notifyTaskName", taskName);
        notify.putExtra("notifyTaskError", isError);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notify);
    }
}
