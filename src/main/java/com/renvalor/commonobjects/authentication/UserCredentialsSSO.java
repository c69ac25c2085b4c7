package com.renvalor.commonobjects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;

/**
 * Single sign-on credentials: the user is identified by the device's id and the public key of its
 * certificate instead of a password, which stays empty.
 */
public class UserCredentialsSSO extends AbsUserCredentials
{
    protected String deviceId = "";
    protected String publicKey = "";

    public UserCredentialsSSO()
    {
    }

    protected UserCredentialsSSO(Parcel in)
    {
        super(in);
        deviceId = in.readString();
        publicKey = in.readString();
    }

    public static final Parcelable.Creator<UserCredentialsSSO> CREATOR = new Parcelable.Creator<UserCredentialsSSO>()
    {
        @Override
        public UserCredentialsSSO createFromParcel(Parcel in)
        {
            return new UserCredentialsSSO(in);
        }

        @Override
        public UserCredentialsSSO[] newArray(int size)
        {
            return new UserCredentialsSSO[size];
        }
    };

    @Override
    public String getPassword()
    {
        return "";
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getPublicKey()
    {
        return publicKey;
    }

    public void setPublicKey(String publicKey)
    {
        this.publicKey = publicKey;
    }

    /**
     * A user name, a device id and a public key are all needed.
     */
    @Override
    public boolean isOk()
    {
        return !StringUtilities.isEmpty(username) && !StringUtilities.isEmpty(deviceId) && !StringUtilities.isEmpty(publicKey);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(deviceId);
        dest.writeString(publicKey);
    }
}
