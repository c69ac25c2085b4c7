package com.renvalor.zinterfaces.version;

import android.content.Context;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * A version of the app that is offered as an update, with how it must be offered.
 */
public interface IAppVersionUpdateInfo
{
    boolean isUpdate(IVersion installedVersion);
    IVersion getVersion();
    boolean autoUpdate();
    String getApkLocation();
    boolean shouldNotifyUser(IVersion installedVersion);
    boolean isMandatoryUpdate(IVersion installedVersion);
    String getUserMessageAvailableUpdate(Context context);
    String getUpdateAppId();
    boolean updateOnSameAppId();
}
