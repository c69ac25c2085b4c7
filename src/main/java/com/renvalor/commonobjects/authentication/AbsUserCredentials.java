/*
 * Holds the domain and user name shared by credential types, starts both as empty strings, and
 * parcels them. Subclasses supply the password and isOk.
 */
package com.renvalor.commonobjects.authentication;

import android.os.Parcel;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;

/**
 * The user of the company's site environment (the domain); the subclass adds what proves who he is.
 */
public abstract class AbsUserCredentials implements IUserCredentials
{
    protected String domain = "";
    protected String username = "";

    protected AbsUserCredentials()
    {
    }

    /**
     * Reads the domain and then the username, the order writeToParcel writes them. A subclass must
     * read its own fields after calling this, in the order it writes them after
     * super.writeToParcel.
     */
    protected AbsUserCredentials(Parcel in)
    {
        domain = in.readString();
        username = in.readString();
    }

    @Override
    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    @Override
    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(domain);
        dest.writeString(username);
    }
}
