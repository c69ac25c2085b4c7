/*
 * Runs one AsyncJob on a shared cached thread pool and delivers its outcome on the main looper.
 * execute calls onExecuteInBackground with the extras and an errorInfo, and records any
 * RuntimeException it throws as an error. It then posts exactly one of onNullResult, onJobExecuted
 * or onJobError, chosen by whether errors were recorded and whether the result is null. Delivery
 * is skipped when the host activity is already finishing or destroyed.
 */
package com.renvalor.hruilib.asyncjob;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an AsyncJob on a background thread and hands its result back on the main thread, unless
 * the host activity has finished meanwhile.
 */
public class AsyncJobManager<T> {

    /**
     * Shared by all managers; a cached pool starts threads as needed, so jobs run side by side
     * instead of waiting in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Activity activity;
    private final Bundle extras;
    private final AsyncJob<T> job;
    private final errorInfo error;

    private AsyncJobManager(Activity activity, Bundle extras, AsyncJob<T> job, errorInfo error) {
        this.activity = activity;
        this.extras = extras;
        this.job = job;
        // Without a caller's errorInfo a fresh one is used, so the job and the result dispatch
        // never receive null.
        this.error = error != null ? error : new errorInfo();
    }

    public static <T> AsyncJobManager<T> create(Activity activity, Bundle extras, AsyncJob<T> job, errorInfo error) {
        return new AsyncJobManager<>(activity, extras, job, error);
    }

    /** A job of a fragment: its result goes nowhere once the fragment's activity is gone. */
    public static <T> AsyncJobManager<T> create(Fragment fragment, AsyncJob<T> job, errorInfo error) {
        // The activity is read here, when the manager is created, not later when the result
        // arrives.
        return new AsyncJobManager<>(fragment.getActivity(), null, job, error);
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                try {
                    value = job.onExecuteInBackground(extras, error);
                } catch (RuntimeException ex) {
                    error.addError(ex);
                }
                // Copied into a final local so that the posted runnable can capture it.
                final T result = value;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
                            return;
                        // Recorded errors take precedence: a non-null result goes to onJobError,
                        // not onJobExecuted, when any error was recorded.
                        if (error.isAllOk() && result == null)
                            job.onNullResult();
                        else if (error.isAllOk())
                            job.onJobExecuted(result);
                        else
                            job.onJobError(error);
                    }
                });
            }
        });
    }
}
