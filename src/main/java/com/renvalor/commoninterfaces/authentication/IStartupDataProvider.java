package com.renvalor.commoninterfaces.authentication;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;

/**
 * Loads what a user needs after login: user data, web apps, the logged user, its configuration and
 * startup data.
 */
public interface IStartupDataProvider extends Parcelable
{
    void downloadUserData(IErrorInfo info);

    void downloadLoggedUserConfiguration(IErrorInfo info);

    void downloadLoggedUserStartupData(IErrorInfo info);

    void setupAvailableWebApps(IErrorInfo info);

    void setupLoggedUser(IErrorInfo info);

    void setProgressPublisher(IProgressPublisher progressPublisher);
}
