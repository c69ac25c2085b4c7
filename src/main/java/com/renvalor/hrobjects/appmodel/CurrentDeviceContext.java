/*
 * Holds the running device's Android level and whether its screen counts as tablet-sized, as one
 * shared instance.
 */
package com.renvalor.hrobjects.appmodel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.renvalor.hrinterfaces.appmodel.IDeviceContext;

/**
 * The device the app runs on: its Android level and whether it has a tablet-sized screen.
 */
public class CurrentDeviceContext implements IDeviceContext {

	private static final CurrentDeviceContext instance = new CurrentDeviceContext();

	/**
	 * Both fields start as defaults: the level is correct at once, but isTablet stays false until
	 * initialize is called.
	 */
	private int androidLevel = Build.VERSION.SDK_INT;
	private boolean isTablet = false;

	public static CurrentDeviceContext get() {
		return instance;
	}

	/**
	 * Must be called with a Context before isTablet reflects the real screen.
	 */
	public void initialize(Context context) {
		androidLevel = Build.VERSION.SDK_INT;
		// The mask keeps only the size bits of screenLayout; LARGE or XLARGE counts as a tablet,
		// while SMALL, NORMAL and UNDEFINED count as a phone.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public int getAndroidLevel() {
		return androidLevel;
	}

	public boolean isTablet() {
		return isTablet;
	}
}
