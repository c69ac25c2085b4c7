package com.renvalor.zinterfaces.version;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Asks an update service for a newer version of the app and starts its installation.
 * Check policy: 0 once per session, 1 once per day, 2 once per week. Notify policy: 0 and 2 let
 * the user skip a version (2 also offers "remind me later"), 1 always notifies.
 */
public interface IVersionUpdater
{
    void checkForUpdatesAsync(ICheckVersionCallback callback, errorInfo error);
    int getCheckPolicy();
    int getNotifyPolicy();
    void update(Context context, IAppVersionUpdateInfo versionUpdateInfo);
}
