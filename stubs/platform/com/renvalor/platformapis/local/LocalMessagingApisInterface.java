/*
 * Stand-in for the push messaging service (Firebase Cloud Messaging cannot run on the JVM host):
 * the device token is generated locally, kept in the app's preferences and handed to the caller
 * on the main thread, as the real service does.
 */
package com.renvalor.platformapis.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.platformapis.interfaces.IMessagingApisInterface;

import java.util.UUID;

public class LocalMessagingApisInterface implements IMessagingApisInterface
{
    private static final String PREFS = "local_messaging";
    private static final String KEY_TOKEN = "token";

    @Override
    public int getServiceId()
    {
        return 0;
    }

    @Override
    public String getServiceDescription()
    {
        return "Local messaging";
    }

    @Override
    public void getTokenAsync(Context context, final OnTokenResultCallback onTokenResultCallback)
    {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null)
        {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, stored).apply();
        }
        final String token = stored;
        if (onTokenResultCallback != null)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    onTokenResultCallback.onTokenResult(token);
                }
            });
        }
    }

    @Override
    public void deleteMessagesTokenAsync(Context context)
    {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
    }
}
