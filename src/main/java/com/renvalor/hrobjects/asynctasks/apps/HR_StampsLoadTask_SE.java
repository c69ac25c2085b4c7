/*
 * Runs a subclass's listStamps off the main thread, copies the result into a list it may reorder,
 * sorts it when a comparator is set and then reverses it when asked, and hands the list to the
 * listener in onPostExecute. The error object is the one piece of state the two threads share:
 * listStamps fills it in the background, and the listener receives that same instance. The setters
 * return the task so they can be chained, and their values are read only when the task runs.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import android.os.AsyncTask;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRModuleConfigStamps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads stamps of the given types in the background, sorts them (optionally in reverse) and hands
 * them, with the error of the load, to the listener on the main thread.
 */
public abstract class HR_StampsLoadTask_SE extends AsyncTask<Void, Void, List<IHRStamp>> {

    public interface OnStampsLoadListener {
        void onStampsLoaded(List<IHRStamp> result, errorInfo error);
    }

    protected final HRModuleConfigStamps config;
    protected final List<IHRStamp.StampType> types;

    private Comparator<IHRStamp> sortComparator;
    private boolean revertedSort;
    private OnStampsLoadListener listener;
    private final errorInfo error = new errorInfo();

    public HR_StampsLoadTask_SE(HRModuleConfigStamps config, List<IHRStamp.StampType> types) {
        this.config = config;
        this.types = types;
    }

    protected abstract List<? extends IHRStamp> listStamps(errorInfo error);

    public HR_StampsLoadTask_SE setSortComparator(Comparator<IHRStamp> sortComparator) {
        this.sortComparator = sortComparator;
        return this;
    }

    public HR_StampsLoadTask_SE setRevertedSort(boolean revertedSort) {
        this.revertedSort = revertedSort;
        return this;
    }

    public HR_StampsLoadTask_SE setOnStampsLoadListener(OnStampsLoadListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected List<IHRStamp> doInBackground(Void... voids) {
        // The copy turns the List<? extends IHRStamp> from listStamps into a List<IHRStamp> that
        // Collections.sort and reverse can change.
        List<IHRStamp> stamps = new ArrayList<>(listStamps(error));
        if (sortComparator != null)
            Collections.sort(stamps, sortComparator);
        // Reversal comes after sorting, so with a comparator it gives descending order, e.g. [1,
        // 2, 3] becomes [3, 2, 1]; without a comparator it only flips the order listStamps gave.
        if (revertedSort)
            Collections.reverse(stamps);
        return stamps;
    }

    @Override
    protected void onPostExecute(List<IHRStamp> stamps) {
        if (listener != null)
            listener.onStampsLoaded(stamps, error);
    }
}
