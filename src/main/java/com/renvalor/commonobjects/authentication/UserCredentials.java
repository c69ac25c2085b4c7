package com.renvalor.commonobjects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.string.StringUtilities;

/**
 * User name and password for the company's site environment (the domain).
 */
public class UserCredentials implements IUserCredentials
{
    protected String domain = "";
    protected String username = "";
    protected String password = "";

    public UserCredentials()
    {
    }

    protected UserCredentials(Parcel in)
    {
        domain = in.readString();
        username = in.readString();
        password = in.readString();
    }

    public static final Parcelable.Creator<UserCredentials> CREATOR = new Parcelable.Creator<UserCredentials>()
    {
        @Override
        public UserCredentials createFromParcel(Parcel in)
        {
            return new UserCredentials(in);
        }

        @Override
        public UserCredentials[] newArray(int size)
        {
            return new UserCredentials[size];
        }
    };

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
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * A user name and a password are both needed.
     */
    @Override
    public boolean isOk()
    {
        return !StringUtilities.isEmpty(username) && !StringUtilities.isEmpty(password);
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
        dest.writeString(password);
    }
}
