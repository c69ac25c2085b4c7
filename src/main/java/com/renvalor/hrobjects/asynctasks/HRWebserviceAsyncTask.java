package com.renvalor.hrobjects.asynctasks;

import android.os.Handler;
import android.os.Looper;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;

/**
 * A background task that calls the server (doOnlineOperations) and then updates the local data
 * (doLocalOperations); the result is the errorInfo of both. isWebserviceExecuted tells whether the
 * server was reached.
 */
public abstract class HRWebserviceAsyncTask<P> extends AsyncHRPBaseTask<P, Integer, errorInfo> implements IProgressPublisher {

    /** when true the downloads ignore the cached CRCs */
    protected boolean ignoreCache = false;
    protected boolean isWebserviceExecuted = false;

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    /** Calls the server; returns false when it made no call. */
    protected abstract boolean doOnlineOperations(errorInfo error, P... params);

    protected abstract void doLocalOperations(errorInfo error, P... params);

    @SafeVarargs
    @Override
    protected final errorInfo doInBackground(P... params) {
        errorInfo error = new errorInfo();
        boolean called = doOnlineOperations(error, params);
        // a server that could not be reached means no call
        isWebserviceExecuted = called && !error.canCauseOfflineStatus();
        doLocalOperations(error, params);
        return error;
    }

    @Override
    public void publishProgressInfo(int messageResId) {
        publishProgress(messageResId);
    }

    /** Shows a message of the task's own making in its progress dialog, from the main thread. */
    protected void publishProgress(String message) {
        if (dialog != null)
            new Handler(Looper.getMainLooper()).post(() -> updateDialogMessage(message));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values.length > 0 && getContext() != null && dialog != null)
            updateDialogMessage(getContext().getString(values[0]));
    }
}
