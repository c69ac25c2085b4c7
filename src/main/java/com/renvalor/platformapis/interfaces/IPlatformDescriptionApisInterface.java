package com.renvalor.platformapis.interfaces;

/**
 * The platform the app runs on and the name of its app store.
 */
public interface IPlatformDescriptionApisInterface
{
    String getAppStoreDescription();
    boolean isHuaweiPlatform();
}
