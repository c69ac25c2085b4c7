package com.renvalor.hruilib.asyncjob;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * AsyncJob whose error hook does nothing unless overridden.
 */
public abstract class SimpleAsyncJob<T> implements AsyncJob<T> {

    @Override
    public void onJobError(errorInfo jobInfo) {
    }
}
