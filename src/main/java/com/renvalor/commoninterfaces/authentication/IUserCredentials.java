package com.renvalor.commoninterfaces.authentication;

import android.os.Parcelable;

/**
 * The credentials a user logs in with: domain (the company's site), user name and password.
 */
public interface IUserCredentials extends Parcelable
{
    String getDomain();

    String getUsername();

    String getPassword();

    boolean isOk();
}
