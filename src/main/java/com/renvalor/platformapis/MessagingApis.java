package com.renvalor.platformapis;

import android.content.Context;

import com.renvalor.platformapis.interfaces.IMessagingApisInterface;

/**
 * Entry point of the push messaging service: Firebase Cloud Messaging where Firebase runs,
 * otherwise the local service.
 */
public class MessagingApis
{
    private static final String FIREBASE_RUNTIME = "com.google.firebase.FirebaseApp";
    private static final String FIREBASE_MESSAGING = "com.renvalor.googleplatformapis.FirebaseMessagingApisInterface";
    private static final String LOCAL_MESSAGING = "com.renvalor.platformapis.local.LocalMessagingApisInterface";

    private static MessagingApis instance;
    private IMessagingApisInterface apisInterface;

    public static synchronized MessagingApis get()
    {
        if (instance == null)
            instance = new MessagingApis();
        return instance;
    }

    /**
     * The service, created on the first call; null when no implementation can be loaded.
     */
    public synchronized IMessagingApisInterface ensureApisInterface(Context context)
    {
        if (apisInterface == null)
            apisInterface = ApisLoader.create(IMessagingApisInterface.class, FIREBASE_RUNTIME, FIREBASE_MESSAGING, LOCAL_MESSAGING);
        return apisInterface;
    }
}
