/*
 * Reads the screen's pixel size and physical diagonal once in initialize and keeps them for the
 * instance getters, which return 0 until initialize has run; the static getters read the system
 * build values directly and need no setup.
 */
package com.renvalor.commonobjects.os;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device's system version, maker and model, and its screen size.
 */
public class OSInfo {

    private int width;
    private int height;
    private double screenInches;

    public void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        double x = width / (double) metrics.xdpi;
        double y = height / (double) metrics.ydpi;
        // Diagonal in inches from each side's pixels over its dpi, rounded to one decimal: 1080 by
        // 1920 pixels at 440 dpi gives 5.0.
        screenInches = Math.round(Math.sqrt(x * x + y * y) * 10) / 10.0;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getScreenInches() {
        return screenInches;
    }
}
