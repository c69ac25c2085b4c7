/*
 * Coordinates download units through a lazily created singleton holding a priority queue of units
 * and a queue of processing works. Both queues are created by initialize, which must run before
 * any queue method. Adding a unit wakes DownloadService. The two local broadcast receivers
 * registered in initialize then alternate the services: a download result wakes ProcessDataService
 * and a processing result wakes DownloadService again. internalRunSyncDownloadUnit runs the same
 * download-then-process cycle on the calling thread without the queues.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadmanager.IDownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements IDownloadManager {
    private static DownloadManager instance = null;
    private DownloadUnitsQueue queue;
    private ProcessDataQueue processors_queue;
    private DownloadManager() {
    }

    public static DownloadManager get(){
        if (instance==null){
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Calling initialize again replaces both queues, dropping anything enqueued, and registers a
     * further pair of receivers with the LocalBroadcastManager.
     */
    public void initialize(Context context){
        queue = new DownloadUnitsQueue();
        processors_queue = new ProcessDataQueue();

        IntentFilter downloadFilter = new IntentFilter(DownloadService.RESULT_ACTION);
        DownloadResultsReceiver downloadResultsReceiver = new DownloadResultsReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(downloadResultsReceiver, downloadFilter);

        IntentFilter processDataFilter = new IntentFilter(ProcessDataService.RESULT_ACTION);
        ProcessDataResultsReceiver processDataResultsReceiver = new ProcessDataResultsReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(processDataResultsReceiver, processDataFilter);
    }

    @Override
    public void pullDownUIPriorityUnits(Context context){
        queue.pulldown();
    }

    /**
     * Accoda la specifica unità di download con priorità UI e, se accodata, attiva il servizio di download
     *
     * @param unit il riferimento all'oggetto da usare per l'operazione di download
     * @return l'eventuale presenza di dati precedenti nel database dell'oggetto
     */
    @Override
    public boolean addDownloadUnitUIPriority(Context context, IDownloadUnit unit){
        // The three public add methods differ only in the priority value handed to the queue: 1
        // for UI, 5 for high and 9 for normal units.
        return addUnit(context, unit, 1);
    }

    @Override
    public boolean addDownloadUnitHighPriority(Context context, IDownloadUnit unit){
        return addUnit(context, unit, 5);
    }

    @Override
    public boolean addDownloadUnit(Context context, IDownloadUnit unit){
        return addUnit(context, unit, 9);
    }

    @Override
    public boolean removeUnit(IDownloadUnit unit){
        return queue.remove(unit);
    }

    /**
     * Esegue il download di dati in maniera sincrona rispetto al thread chiamante, processa i job scaricati
     * e prosegue con l'eventuale unità di download successiva indicata dal processatore.
     *
     * @param context    il contesto android che ha chiesto il download
     * @param unit l'oggetto che conosce le modalità di download delle operazioni da eseguire
     * @param publisher oggetto cui è delegata la pubblicazione dell'avanzamento dell'operazione
     * @param err l'esito dell'operazione
     */
    @Override
    public void runSyncDownloadUnit(Context context, IDownloadUnit unit,
                                    IProgressPublisher publisher, errorInfo err){
        internalRunSyncDownloadUnit(context,unit,publisher,err);
    }

    public static void internalRunSyncDownloadUnit(Context context, IDownloadUnit unit,
                                            IProgressPublisher publisher, errorInfo err){
        IDownloadUnit proxUnit = null;
        List<IDownloadJob> jobs = unit.configureJobs(context);
        List<IDownloadJob> keptJobs = new ArrayList<>();
        // Every configured job first gets its requirements from the unit. Only jobs whose
        // shouldDownload is true are run, and only those that leave err all-ok are kept for
        // processing; onPostRunJob runs whether or not the job failed.
        for (IDownloadJob j : jobs) {
            unit.setRequirements(j);
            if (j.shouldDownload()) {
                unit.onPreRunJob(context, j);
                unit.runJob(context, j, publisher, err);
                if (err.isAllOk()) {
                    keptJobs.add(j);
                } else {
                    unit.report_error(context, j, err);
                }
                unit.onPostRunJob(context, j, err);
            }
        }//for
        // The name 'noProcessor' skips processing, and so does a name for which ProcessorsFactory
        // returns null; in both cases no next unit is chained.
        if(!unit.getProcessorName().equals("noProcessor")){
            IJobsProcessor processor = ProcessorsFactory.createProcessor(unit.getProcessorName());
            if(processor!=null){
                processor.onPreProcessJobs(context,err);
                for(IDownloadJob j: keptJobs){
                    processor.onPreProcessJob(context, j, err);
                    if(j.shouldProcessData(context)) {
                        processor.processJob(context, j, publisher, err);
                        if (err.isAllOk()) {
                            // The job's cache is updated only when processing left err all-ok;
                            // jobs that should not process data go to onNoProcessData instead.
                            j.updateCache();
                        }
                    } else {
                        processor.onNoProcessData(context,j,err);
                    }
                    processor.onPostProcessJob(context, j, err);
                }
                processor.onPostProcessJobs(context,err);
                if(err.isAllOk()) {
                    proxUnit = processor.getNextDownloadUnit();
                }
            }
        }

        // A next unit is run recursively with the same publisher and err, so a whole chain of
        // units completes on this thread before the call returns.
        if (proxUnit!=null){
            internalRunSyncDownloadUnit(context, proxUnit, publisher, err);
        }
    }

    @Override
    public void clearDownloadQueue(){
        queue.clear();
        processors_queue.clear();
    }


    private boolean addUnit(Context context, IDownloadUnit unit, int priority){
        // The service is woken only when enqueue reports the unit as queued, but the previous-data
        // answer is returned either way.
        if(queue.enqueue(unit, priority)) {
            Intent serviceIntent = new Intent();
            DownloadService.enqueueWork(context, serviceIntent);
        }
        return unit.hasPreviousData(context);
    }

    /**
     * Enqueues without waking DownloadService, so the caller must start it; ProcessDataService
     * does this by broadcasting its RESULT_ACTION.
     */
    public void addUnit(IDownloadUnit unit, int priority){
        queue.enqueue(unit, priority);
    }

    @Override
    public boolean hasEnqueuedUnitByTag(String tag){
        // devo vedere se esiste una unità per quel tag
        return queue.hasEnqueuedUnitByTag(tag);
    }
    @Override
    public int getEnqueuedUnitsCount(){
        return queue.count();
    }
    @Override
    public boolean hasEnqueuedUnits(){
        return queue.hasEnqueuedUnits();
    }
    @Override
    public IDownloadUnit peekNextUnit(){
        return queue.peek();
    }

    public void addProcessor(IDownloadUnit unit, List<IDownloadJob> jobs){
        // Wraps the unit and its downloaded jobs as a work item that ProcessDataService later
        // peeks, runs and removes.
        IProcessDataWork procw = ProcessDataWork.factory(unit, jobs);
        processors_queue.enqueue(procw);
    }
    @Override
    public int getEnqueuedProcessorsCount(){
        return processors_queue.count();
    }
    @Override
    public boolean hasEnqueuedProcessors(){
        return processors_queue.hasEnqueuedWorks();
    }
    @Override
    public IProcessDataWork peekNextProcessor(){
        return processors_queue.peek();
    }
    @Override
    public boolean removeProcessor(IProcessDataWork unit){
        return processors_queue.remove(unit);
    }
    @Override
    public boolean hasEnqueuedProcessorByTag(String tag){
        // devo vedere se esiste un processatore per quel tag
        return processors_queue.hasEnqueuedWorkByTag(tag);
    }


    private class DownloadResultsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // devo svegliare il servizio di processamento dati
            Log.d(getClass().getSimpleName(), "wake process data service intent received");
            // Each download result broadcast schedules ProcessDataService with an empty intent;
            // the service itself drains the processor queue.
            ProcessDataService.enqueueWork(context, new Intent());
        }
    }

    private class ProcessDataResultsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            Log.d(getClass().getSimpleName(),"wake download service intent received");
            // A processing result, sent when a processor chains a next unit, schedules
            // DownloadService to take that unit from the unit queue.
            DownloadService.enqueueWork(context,new Intent());
        }
    }

}
