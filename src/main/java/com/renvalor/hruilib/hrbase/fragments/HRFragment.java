package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment of the HR screens: knows whether its HRActivity has told it it is attached, runs
 * jobs through AsyncJobManager and cancels its registered tasks when it stops.
 */
public class HRFragment extends Fragment implements AsyncObservableTask.OnTaskFinishedListener {

    private boolean attached;
    private final List<AsyncObservableTask> registeredAsyncTasks = new ArrayList<>();

    public void notifyAttached() {
        attached = true;
    }

    public void notifyDetached() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Title the host activity shows while this fragment is displayed; null keeps the activity's.
     */
    public String getActivityTitleOverride(Context context) {
        return null;
    }

    protected void registerAsyncTask(AsyncObservableTask task) {
        registeredAsyncTasks.add(task);
        task.setTaskFinishedListener(this);
    }

    @Override
    public void onStop() {
        for (AsyncObservableTask task : new ArrayList<>(registeredAsyncTasks)) {
            if (!task.isCancelled())
                task.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onTaskFinished(AsyncObservableTask task) {
        registeredAsyncTasks.remove(task);
    }

    @Override
    public void onTaskCancelled(AsyncObservableTask task) {
        registeredAsyncTasks.remove(task);
    }

    protected final <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job, errorInfo error) {
        return createAsyncJobManager(null, job, error);
    }

    protected final <T> AsyncJobManager<T> createAsyncJobManager(Bundle extra, AsyncJob<T> job, errorInfo error) {
        return AsyncJobManager.create(getActivity(), extra, job, error);
    }
}
