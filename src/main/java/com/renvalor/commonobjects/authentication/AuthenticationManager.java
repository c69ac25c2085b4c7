/*
 * Registers itself with errorInfo for every error class. For each reported item that can cause
 * logout, it posts to the main thread a new errorInfo holding that item and passes it to every
 * listener. The copy-on-write list lets a listener register or unregister during notification
 * without disturbing the loop. Until initialize sets the main handler, errors are ignored.
 */
package com.renvalor.commonobjects.authentication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the errors added to every errorInfo; when the server says the user's
 * authentication is no longer valid (an error that can cause logout), tells the registered
 * listeners on the main thread.
 */
public class AuthenticationManager implements errorInfo.onErrorClass
{
    public interface OnAuthenticationChangedListener
    {
        void onAuthenticationFailure(errorInfo lastErrorInfo);
    }

    private static final AuthenticationManager instance = new AuthenticationManager();

    private final List<OnAuthenticationChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Because the flag is thread-local, it blocks only reports raised on the main thread inside
     * the posted runnable; errors added on other threads meanwhile are still reported.
     */
    private final ThreadLocal<Boolean> reporting = new ThreadLocal<>();
    private Handler mainHandler;

    private AuthenticationManager()
    {
    }

    public static AuthenticationManager get()
    {
        return instance;
    }

    public void initialize(Context context)
    {
        mainHandler = new Handler(Looper.getMainLooper());
        errorInfo.unregisterForError(this);
        errorInfo.registerForError(this, errorInfo.errorClass.values());
    }

    public void registerAuthenticationListener(OnAuthenticationChangedListener listener)
    {
        // The contains check keeps a listener from being added twice, so each failure notifies it
        // only once.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void unregisterAuthenticationListener(OnAuthenticationChangedListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void onErrorClass(final errorItem item)
    {
        // The errorInfo built for the listeners adds the same item again: that add is not reported.
        if (!item.canCauseLogout() || Boolean.TRUE.equals(reporting.get()) || mainHandler == null)
        {
            return;
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                errorInfo lastErrorInfo = new errorInfo();
                reporting.set(Boolean.TRUE);
                try
                {
                    lastErrorInfo.addError(item);
                }
                finally
                {
                    // Reset in finally so that a throwing addError cannot leave the flag set and
                    // silence every later report on the main thread.
                    reporting.set(Boolean.FALSE);
                }
                for (OnAuthenticationChangedListener listener : listeners)
                {
                    listener.onAuthenticationFailure(lastErrorInfo);
                }
            }
        });
    }
}
