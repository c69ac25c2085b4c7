package com.renvalor.hruilib.apps.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;

/**
 * Build facts of the running app: its build type, given by the app at start, and its build time,
 * the time the installed package was last written.
 */
public class BuildUtils {

    private static String buildType = "";
    private static long buildTimeMillis;

    public static void initialize(Context context, String appBuildType) {
        buildType = appBuildType;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildTimeMillis = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            buildTimeMillis = System.currentTimeMillis();
        }
    }

    public static String getBuildTypeString() {
        return buildType;
    }

    public static IHRDateTime getBuildTimeStamp() {
        return new HRDateTime(buildTimeMillis);
    }
}
