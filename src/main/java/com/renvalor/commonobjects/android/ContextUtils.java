package com.renvalor.commonobjects.android;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ContextUtils
{
    /***
     * Verify if device is currently in landscape orientation.
     * @param c The application context or an activity
     * @return True if the device is in landscape position
     */
    public static boolean isLandscape(Context c)
    {
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /***
     * Verify if device is currently in portrait orientation.
     * @param c The application context or an activity
     * @return True if the device is in portrait position
     */
    public static boolean isPortrait(Context c)
    {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return !isLandscape(c);
    }

    public static boolean isNightMode(Context c)
    {
        // uiMode packs several fields, and the mask keeps only the night bits. NIGHT_UNDEFINED
        // therefore counts as not night, so isLightMode returns true for it.
        return (c.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLightMode(Context c)
    {
        return !isNightMode(c);
    }

    public static float dpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline density: at 480 dpi, 10 dp gives 30 px. Dividing by 160f keeps
        // the integer densityDpi from being truncated.
        float pixel = dp * (metrics.densityDpi / 160f);
        return pixel;
    }

    public static float pixelsToDp(Context context, float pixels) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = pixels / (metrics.densityDpi / 160f);
        return dp;
    }
}
