package com.renvalor.platformapis.interfaces;

import android.content.Context;

/**
 * Push messaging service: the device token the server sends notifications to.
 */
public interface IMessagingApisInterface
{
    int getServiceId();
    String getServiceDescription();
    void getTokenAsync(Context context, OnTokenResultCallback onTokenResultCallback);
    void deleteMessagesTokenAsync(Context context);

    /**
     * Receives the device token once the service has it.
     */
    interface OnTokenResultCallback
    {
        void onTokenResult(String token);
    }
}
