package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

/**
 * An activity that starts activities for views and hands each result to the listener registered
 * for its request code.
 */
public interface IStartActivityDelegate
{
    void proxyStartActivityForResult(int requestCode, Intent intent);

    void registerResultListener(int requestCode, IActivityResultListener activityResultListener);

    void unregisterResultListener(int requestCode);
}
