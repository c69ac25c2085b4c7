/*
 * Tracks a four-level connection status, moves it on platform network events and on networking
 * errors, and tells registered listeners when it changes. initialize must run before anything
 * else: it creates the listener list, looks up the system connectivity service, subscribes to
 * network changes (a NetworkCallback on API 21 and up, the connectivity broadcast below that) and
 * registers for Networking-class errors. Network events only ever set OFFLINE or lift OFFLINE to
 * SERVER_OFFLINE, and errors set SERVER_OFFLINE. Nothing here sets MAINTENANCE or ONLINE, so those
 * states come only from outside callers of setStatus.
 */
package com.renvalor.commonobjects.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectivityManager implements errorInfo.onErrorClass {

    /**
     * Shared instance created on the first call to get(); the public constructor can still make
     * separate instances that share neither status nor listeners.
     */
    private static ConnectivityManager instance;

    @Deprecated
    public static ConnectivityManager getInstance() {
        return get();
    }

    public static ConnectivityManager get() {
        if (instance == null) {
            instance = new ConnectivityManager();
        }
        return instance;
    }



    /**
     * Stays null until initialize, so registering, unregistering and notifying before then do
     * nothing; a copy-on-write list lets a listener unregister itself during a callback without
     * breaking the loop in notifyServerConnectionChanged.
     */
    private List<OnServerConnectionChangedListener> serverConnectionChangedListeners;



    /**
     * isConnected counts every value except OFFLINE as connected, while isServerAvailable accepts
     * only ONLINE, so MAINTENANCE is connected but not available.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_SERVER_OFFLINE = 1;
    public static final int STATUS_SERVER_MAINTENANCE = 2;
    public static final int STATUS_ONLINE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    @Status
    private int status = STATUS_OFFLINE;

    @Status
    public int getStatus() {
        return status;
    }

    public void setStatus(@Status int status) {
        // Listeners run only on a real change, synchronously on the caller's thread, and after the
        // field is written, so getStatus inside a callback already returns the new value.
        boolean notifyServerConnectionChanged = this.status != status;
        this.status = status;
        if (notifyServerConnectionChanged) {
            this.notifyServerConnectionChanged();
        }
    }



    private android.net.ConnectivityManager androidConnManager;

    public ConnectivityManager() {
    }

    public boolean isConnected() {
        return status != STATUS_OFFLINE;
    }

    public boolean isServerAvailable() {
        return status == STATUS_ONLINE;
    }

    public interface OnServerConnectionChangedListener {
        void onServerConnectionChanged(@Status int status);
    }

    /**
     * The list accepts duplicates, so a listener added twice is called twice per change; remove
     * takes out one occurrence.
     */
    public void registerServerConnectionChangedListener(OnServerConnectionChangedListener listener) {
        if (serverConnectionChangedListeners != null) {
            serverConnectionChangedListeners.add(listener);
        }
    }

    public void unregisterServerConnectionChangedListener(OnServerConnectionChangedListener listener) {
        if (serverConnectionChangedListeners != null) {
            serverConnectionChangedListeners.remove(listener);
        }

    }

    public void initialize(Context context) {
        serverConnectionChangedListeners = new CopyOnWriteArrayList<>();
        androidConnManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (androidConnManager != null) {
                // Each callback ignores its Network argument and re-reads the active network, so
                // the status follows the default network rather than the one the event is about.
                androidConnManager.registerNetworkCallback(new NetworkRequest.Builder()
                                .build(),
                        new android.net.ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                handleConnectivityChanges(androidConnManager.getActiveNetworkInfo());
                            }

                            @Override
                            public void onLosing(Network network, int maxMsToLive) {
                                handleConnectivityChanges(androidConnManager.getActiveNetworkInfo());
                            }

                            @Override
                            public void onLost(Network network) {
                                handleConnectivityChanges(androidConnManager.getActiveNetworkInfo());
                            }

                            @Override
                            public void onUnavailable() {
                                handleConnectivityChanges(androidConnManager.getActiveNetworkInfo());
                            }
                        });
            }

        } else {
            // Below API 21 the same re-check runs for every connectivity broadcast.
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (androidConnManager != null) {
                        handleConnectivityChanges(androidConnManager.getActiveNetworkInfo());
                    }
                }

            }, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Networking errors arrive later through onErrorClass.
        errorInfo.registerForError(this, errorInfo.errorClass.Networking);
    }

    /**
     * With a fast connection only OFFLINE moves (to SERVER_OFFLINE), so ONLINE or MAINTENANCE stay
     * as they are; without one, any status drops to OFFLINE. Example: OFFLINE, then a fast network
     * appears, gives SERVER_OFFLINE, not ONLINE.
     */
    private void handleConnectivityChanges(NetworkInfo info) {
        if (Connectivity.isConnectedFast(info)) {
            // Device has connection
            if (status == STATUS_OFFLINE) {
                // Device was offline
                // --> State to SERVER OFFLINE
                setStatus(STATUS_SERVER_OFFLINE);
            }
        } else {
            // Device doesn't have connection
            // --> Set offline and notify
            setStatus(STATUS_OFFLINE);
        }
    }

    private void notifyServerConnectionChanged() {
        if (serverConnectionChangedListeners != null) {
            for (OnServerConnectionChangedListener listener : this.serverConnectionChangedListeners) {
                listener.onServerConnectionChanged(status);
            }
        }
    }

    /**
     * Applied whatever the current status, so an error received while OFFLINE also lifts the
     * status to SERVER_OFFLINE.
     */
    @Override
    public void onErrorClass(errorItem item) {
        if (item.canCauseOfflineStatus()) {
            setStatus(STATUS_SERVER_OFFLINE);
        }
    }
}
