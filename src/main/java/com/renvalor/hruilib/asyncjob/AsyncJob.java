package com.renvalor.hruilib.asyncjob;

import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A piece of work run by AsyncJobManager: onExecuteInBackground runs off the main thread, then
 * onJobExecuted (a result and no error recorded), onNullResult (no result and no error) or
 * onJobError (errors recorded) runs on the main thread.
 */
public interface AsyncJob<T> {

    T onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo);

    void onJobExecuted(T result);

    void onJobError(errorInfo jobInfo);

    void onNullResult();
}
