package com.renvalor.commonobjects.authentication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvalor.commoninterfaces.authentication.ILoginProvider;
import com.renvalor.commonobjects.logger.Logger;

/**
 * Creates the app's login provider: the class named by the application's meta-data
 * "com.renvalor.commonobjects.authentication.LoginProvider" in the manifest, built with its
 * (Context) constructor.
 */
public class LoginProviderFactory
{
    public static final String META_DATA_LOGIN_PROVIDER = "com.renvalor.commonobjects.authentication.LoginProvider";

    private LoginProviderFactory()
    {
    }

    /**
     * @return the provider, or null when none is declared or it cannot be built
     */
    public static ILoginProvider getLoginProvider(Context context)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(META_DATA_LOGIN_PROVIDER);
            if (className == null)
            {
                return null;
            }
            return (ILoginProvider) Class.forName(className).getConstructor(Context.class).newInstance(context);
        }
        catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e)
        {
            Logger.Log(e);
            return null;
        }
    }
}
