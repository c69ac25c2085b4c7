/*
 * Drains DownloadManager's processor queue in the background. Each work is peeked, its jobs are
 * run through a processor built by ProcessorsFactory, and DownloadNotifier and the observers are
 * told the outcome. When a processor names a next download unit, that unit is queued and
 * RESULT_ACTION is broadcast, which DownloadManager's receiver turns into a DownloadService
 * wake-up. Otherwise the collected targets are announced. The notification icon and texts come
 * from the overrides at the end.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.commonobjects.services.PublisherJobIntentService;
import com.renvalor.downloadmanager.R;
import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import java.util.ArrayList;
import java.util.List;

public class ProcessDataService
    extends PublisherJobIntentService {
    /**
     * Built from the class name so that the action string belongs to this service; DownloadManager
     * registers its receiver for exactly this value.
     */
    public static final String RESULT_ACTION = ProcessDataService.class.getName() + ".RESULT";
    private static final String LOG_TAG = ProcessDataService.class.getSimpleName();
    private static final int JOB_ID = 1011;

    public ProcessDataService() {}

    public static void enqueueWork(Context context, Intent work) {
        // Every request passes this class and the same fixed JOB_ID to the inherited enqueueWork.
        enqueueWork(context, ProcessDataService.class,  JOB_ID, work);
    }

    private static int counter = 0;

    @Override
    protected void onHandleWork(Intent intent) {
        counter++;
        Log.d(getClass().getSimpleName(), "Number of processors to dequeue = "
                +DownloadManager.get().getEnqueuedProcessorsCount());
        // mi occorre un notifier
        DownloadNotifier dNotifier = DownloadNotifier.get();
        // The queue is re-checked on each turn, so works enqueued during processing are handled in
        // the same call. A work is removed only after its notifications, so it stays visible to
        // hasEnqueuedProcessorByTag while it is being processed.
        while (DownloadManager.get().hasEnqueuedProcessors()) {
            IProcessDataWork work = DownloadManager.get().peekNextProcessor();
            String tag_unit = work.getUnitTag();
            super.updatePublisherTag(tag_unit);
            IDownloadUnit proxUnit = null;
            if (work.needProcessor(this)) {
                IJobsProcessor jobProcessor = null;
                if (work.hasProcessor()) {
                    String processorClassName = work.getProcessorClassName();
                    jobProcessor = ProcessorsFactory.createProcessor(processorClassName);
                }
                if (jobProcessor != null) {
                    List<String> targets = new ArrayList<>();
                    List<IDownloadJob> jobs = work.getDownloadJobs();
                    // processing jobs
                    errorInfo errInfo = new errorInfo();
                    jobProcessor.onPreProcessJobs(this, errInfo);
                    for (IDownloadJob j : jobs) {
                        // Each job gets its own errorInfo so that one failure does not mark later
                        // jobs; all of them are merged into errInfo, which decides whether a next
                        // unit is fetched.
                        errorInfo err = new errorInfo();
                        // processing this job
                        jobProcessor.onPreProcessJob(this, j, err);
                        if (j.shouldProcessData(this)) {
                            jobProcessor.processJob(this, j, this, err);
                            // A processor that asks for notification on error still has the job's
                            // cache updated and its targets collected even when err reports a
                            // failure.
                            if (err.isAllOk() || jobProcessor.notifyObserversOnError()) {
                                // job processato (o notifica richiesta anche in caso di errore): aggiorno la cache del job
                                j.updateCache();
                                dNotifier.notifyProcessOkAndDataChanged(this, j, err);
                                targets.addAll(j.getTargets());
                            } else {
                                dNotifier.notifyProcessingError(this, j, err);
                            }
                        } else {
                            jobProcessor.onNoProcessData(this,j,err);
                            dNotifier.notifyNotProcessed(this, j, err);
                        }
                        jobProcessor.onPostProcessJob(this, j, err);
                        errInfo.add(err);
                    }
                    jobProcessor.onPostProcessJobs(this,errInfo);
                    if (errInfo.isAllOk()) {
                        // recupero l'eventuale unità di download da attivare dopo il processamento
                        proxUnit = jobProcessor.getNextDownloadUnit();
                    }
                    // Targets are announced only when no next unit follows; a work whose processor
                    // chains a further unit reports no targets here.
                    if (proxUnit == null) {
                        // visto che non si riparte con il download, debbo capire se ci sono stati dati o no
                        if (targets.size() > 0) {
                            // comunico che ora ci sono dati per i targets in elenco
                            dNotifier.notifyEverythingProcessed(this, tag_unit, jobProcessor, targets);
                            ObservableManager.get().notifyObservers(targets);
                        } else {
                            // non riparte, non ci sono targets: è comunque opportuno comunicare un esito (positivo) dell'operazione
                            dNotifier.notifyNothingProcessed(this, tag_unit, jobProcessor);
                        }
                    }
                } else {
                    dNotifier.notifyImpossibleProcessing(this, tag_unit);
                }
            } else {
                // nessun processamento richiesto
                dNotifier.notifyNothingToProcess(this, tag_unit);
            }
            // remove work
            DownloadManager.get().removeProcessor(work);
            if
            (proxUnit != null) {
                // accodo l'unità da eseguire poi
                Logger.LogDebug(LOG_TAG, "%1$s processor %2$s chain next download unit %3$s.",
                        work.getUnitTag(), work.getProcessorClassName(), proxUnit.getClass().getName());
                // Priority 9 is the value addDownloadUnit uses; this addUnit overload does not
                // wake DownloadService, so the broadcast below is what starts it.
                DownloadManager.get().addUnit(proxUnit, 9);
                // send start download intent
                Intent wakeDownladIntent = new Intent(RESULT_ACTION);
                LocalBroadcastManager.getInstance(this).sendBroadcast(wakeDownladIntent);
            }
        }
        Log.d(getClass().getSimpleName(), "TERMINATED");
        counter --;
    }

    @Override
    protected int getNotificationSmallIconRes(){
        return android.R.drawable.stat_sys_download;
    }
    @Override
    protected String getStartNotificationMessage(Context ctxt){
        return ctxt.getString(R.string.please_wait);
    }
    @Override
    protected String getNotificationTitle(Context ctxt){
        return ctxt.getString(R.string.download_data);
    }
    @Override
    protected void rescheduleWork(){
        Intent rescheduleIntent = new Intent();
        // An empty intent is enough because onHandleWork ignores its intent and reads only the
        // shared processor queue.
        this.enqueueWork(this, rescheduleIntent);
    }
}
