/*
 * Decides once per process which mobile services platform the device has and answers the store
 * name and platform questions from that decision. The check looks up two service packages through
 * PackageManager, and the result is held in an anonymous implementation cached by the singleton.
 */
package com.renvalor.platformapis;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renvalor.platformapis.interfaces.IPlatformDescriptionApisInterface;

/**
 * Tells the platform the app runs on: a Huawei platform is a device with Huawei Mobile Services
 * and without Google Play services; every other device is a Google one.
 */
public class PlatformDescriptionApis
{
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String HUAWEI_MOBILE_SERVICES_PACKAGE = "com.huawei.hwid";

    private static PlatformDescriptionApis instance;
    private IPlatformDescriptionApisInterface apisInterface;

    public static synchronized PlatformDescriptionApis get()
    {
        if (instance == null)
            instance = new PlatformDescriptionApis();
        return instance;
    }

    public synchronized IPlatformDescriptionApisInterface ensureApisInterface(Context context)
    {
        if (apisInterface == null)
        {
            PackageManager pm = context.getPackageManager();
            // Huawei only when Google Play services is missing and Huawei Mobile Services is
            // present; a device with both, or with neither, counts as Google. The result is taken
            // once, so a package installed or removed after this call is not noticed.
            final boolean huawei = !isInstalled(pm, GOOGLE_PLAY_SERVICES_PACKAGE) && isInstalled(pm, HUAWEI_MOBILE_SERVICES_PACKAGE);
            apisInterface = new IPlatformDescriptionApisInterface()
            {
                @Override
                public String getAppStoreDescription()
                {
                    return huawei ? "AppGallery" : "Google Play";
                }

                @Override
                public boolean isHuaweiPlatform()
                {
                    return huawei;
                }
            };
        }
        return apisInterface;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private static boolean isInstalled(PackageManager pm, String packageName)
    {
        try
        {
            pm.getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
