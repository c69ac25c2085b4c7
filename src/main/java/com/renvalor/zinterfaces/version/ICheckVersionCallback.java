package com.renvalor.zinterfaces.version;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Answer of an update check, called on the main thread.
 */
public interface ICheckVersionCallback
{
    void onVersionAvailable(IAppVersionUpdateInfo versionUpdateInfo);
    void onVersionNotAvailable(errorInfo errorInfo);
}
