package com.renvalor.hruilib.preferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * The night mode chosen in the settings (an AppCompatDelegate mode), kept in the local
 * preferences and applied to the whole app.
 */
public class NightModeHelper {

    private static final String NIGHT_MODE_KEY = "nightMode";

    public static int getSavedNightMode() {
        return ZPrefsContext.get().getLocalPreferences().getInt(NIGHT_MODE_KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static void saveNightMode(int nightMode) {
        ZPrefsContext.get().getLocalPreferences().edit().putInt(NIGHT_MODE_KEY, nightMode).apply();
    }

    public static void applyNightMode(int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
