package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

/**
 * Base of the processors that store the downloaded jobs of a unit. All jobs of a unit are stored
 * in one sync pass (and, unless the processor manages it, one transaction): rows of the tables a
 * job registers with the sync manager that the pass did not write are deleted at the end.
 */
public abstract class HRBaseJobsProcessor implements IJobsProcessor
{
    private DbSyncContext syncContext;

    protected abstract void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception;

    protected DbSyncContext getSyncContext()
    {
        return syncContext;
    }

    /** true when the processor begins and ends its transaction itself */
    protected boolean isTransactionManaged()
    {
        return false;
    }

    @Override
    public void onPreProcessJobs(Context context, errorInfo error_info)
    {
        syncContext = new DbSyncContext();
        syncContext.create("HR", error_info);
        if (error_info.isAllOk() && !isTransactionManaged())
            DbSelector.get().beginTransaction(error_info);
    }

    @Override
    public void onPreProcessJob(Context context, IDownloadJob job, errorInfo error_info)
    {
    }

    @Override
    public void processJob(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info)
    {
        try
        {
            internalProcessJobs(context, job, progress_publisher, error_info);
        }
        catch (Exception e)
        {
            error_info.addError(e);
        }
    }

    @Override
    public void onNoProcessData(Context context, IDownloadJob job, errorInfo error_info)
    {
    }

    @Override
    public void onPostProcessJob(Context context, IDownloadJob job, errorInfo error_info)
    {
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo error_info)
    {
        if (error_info.isAllOk() && syncContext != null)
            syncContext.getSyncManager().doSync(error_info);
        if (!isTransactionManaged())
        {
            if (error_info.isAllOk())
                DbSelector.get().commit(error_info);
            else
                DbSelector.get().rollBack(new errorInfo());
        }
        if (!error_info.isAllOk())
            Logger.Log(getClass().getSimpleName(), error_info);
    }

    @Override
    public IDownloadUnit getNextDownloadUnit()
    {
        return null;
    }

    @Override
    public boolean notifyObserversOnError()
    {
        return false;
    }
}
