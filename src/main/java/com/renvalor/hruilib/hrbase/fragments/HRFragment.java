package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment of the HR screens: knows whether its HRActivity has told it it is attached, runs
 * jobs through AsyncJobManager and cancels its registered tasks when it stops. Objects that cannot go
 * into a Bundle are kept across its recreation in a MemoryBundle of the process-wide MemoryBundleMap.
 */
public class HRFragment extends Fragment implements AsyncObservableTask.OnTaskFinishedListener {

    private static final String MEMORY_BUNDLE_KEY = "hrFragmentMemoryBundle";

    private boolean attached;
    private final List<AsyncObservableTask> registeredAsyncTasks = new ArrayList<>();
    private Integer savedMemoryBundleKey;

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

    /**
     * Has the host activity rebuild its options menu.
     */
    protected void invalidateOptionsMenu() {
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is gone after a process restart; nothing is restored then.
        MemoryBundle memoryBundle = savedInstanceState == null ? null
                : MemoryBundleMap.getInstance().removeBundle(savedInstanceState.getInt(MEMORY_BUNDLE_KEY, 0));
        if (memoryBundle != null) {
            onRestoreMemoryData(memoryBundle);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedMemoryBundleKey != null) {
            MemoryBundleMap.getInstance().removeBundle(savedMemoryBundleKey);
        }
        MemoryBundle memoryBundle = new MemoryBundle();
        onSaveMemoryData(memoryBundle);
        savedMemoryBundleKey = MemoryBundleMap.getInstance().addBundle(memoryBundle);
        outState.putInt(MEMORY_BUNDLE_KEY, savedMemoryBundleKey);
    }

    protected void onSaveMemoryData(@NonNull MemoryBundle outState) {
    }

    protected void onRestoreMemoryData(@NonNull MemoryBundle inState) {
    }
}
