/*
 * Adds a password to the inherited user name and carries both through an Android Parcel, so the
 * credentials can be passed between components.
 */
package com.renvalor.commonobjects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;

/**
 * User name and password for the company's site environment (the domain).
 */
public class UserCredentials extends AbsUserCredentials
{
    /**
     * Starts empty rather than null, so isOk reports false until a password is set.
     */
    protected String password = "";

    public UserCredentials()
    {
    }

    protected UserCredentials(Parcel in)
    {
        super(in);
        // Read after the superclass fields, in the same order writeToParcel writes them; changing
        // one order without the other shifts every value read.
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
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written last, after the superclass fields, matching the read order of the Parcel
        // constructor.
        dest.writeString(password);
    }
}
