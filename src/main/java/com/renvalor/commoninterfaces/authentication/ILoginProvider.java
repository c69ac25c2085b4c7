package com.renvalor.commoninterfaces.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorInfo;

/**
 * Checks credentials online against the server or offline against what was stored last time.
 */
public interface ILoginProvider
{
    Context getContext();

    IAuthenticationProvider.AuthenticationResult onlineLogin(IUserCredentials credentials, IErrorInfo error);

    IAuthenticationProvider.AuthenticationResult offlineLogin(IUserCredentials credentials, IErrorInfo error);
}
