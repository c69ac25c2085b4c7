package com.renvalor.hruilib.asyncjob;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * AsyncJob whose error and no-result hooks do nothing unless overridden.
 */
public abstract class SimpleAsyncJob<T> implements AsyncJob<T> {

    @Override
    public void onJobError(errorInfo jobInfo) {
    }

    @Override
    public void onNullResult() {
    }
}
