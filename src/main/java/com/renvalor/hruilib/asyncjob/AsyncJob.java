package com.renvalor.hruilib.asyncjob;

import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A piece of work run by AsyncJobManager: onExecuteInBackground runs off the main thread, then
 * onJobExecuted (no error recorded) or onJobError (errors recorded) runs on the main thread.
 */
public interface AsyncJob<T> {

    T onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo);

    void onJobExecuted(T result);

    void onJobError(errorInfo jobInfo);
}
