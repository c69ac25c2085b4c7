/*
 * Shared contract between the download and processing services. Units wait in one queue at UI,
 * high or normal priority; downloaded jobs wait in a second queue as IProcessDataWork until their
 * processor runs. runSyncDownloadUnit takes its own publisher and errorInfo instead of going
 * through the queue.
 */
package com.renvalor.downloadmanagerinterfaces.downloadmanager;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

/**
 * Queues download units by priority, runs them in the background and hands their jobs to the
 * processors.
 */
public interface IDownloadManager {
    void pullDownUIPriorityUnits(Context context);

    boolean addDownloadUnitUIPriority(Context context, IDownloadUnit unit);

    boolean addDownloadUnitHighPriority(Context context, IDownloadUnit unit);

    boolean addDownloadUnit(Context context, IDownloadUnit unit);

    boolean removeUnit(IDownloadUnit unit);

    void runSyncDownloadUnit(Context context, IDownloadUnit unit, IProgressPublisher publisher, errorInfo err);

    void clearDownloadQueue();

    boolean hasEnqueuedUnitByTag(String tag);

    int getEnqueuedUnitsCount();

    boolean hasEnqueuedUnits();

    /**
     * Peeking does not dequeue; DownloadService calls removeUnit after running the unit.
     */
    IDownloadUnit peekNextUnit();

    int getEnqueuedProcessorsCount();

    boolean hasEnqueuedProcessors();

    IProcessDataWork peekNextProcessor();

    boolean removeProcessor(IProcessDataWork work);

    boolean hasEnqueuedProcessorByTag(String tag);
}
