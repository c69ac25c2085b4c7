package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

/**
 * Receives the result of an activity that a host activity started on its behalf.
 */
public interface IActivityResultListener
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
