/*
 * Offers three fixed choices whose identity is the AppCompatDelegate mode written as a decimal
 * string, and converts in both directions. For these modes getIdentity and getIdentityValue undo
 * each other: MODE_NIGHT_YES is 2, becomes "2", and parses back to 2.
 */
package com.renvalor.hruilib.preferences.adapters;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commonobjects.adapers.IdentityItem;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The night modes offered in the settings: as the system, light, dark. The identity of an item is
 * its AppCompatDelegate mode as text.
 */
public class NightModeIdentityArrayAdapter extends IdentityArrayAdapter {

    public NightModeIdentityArrayAdapter(Context context) {
        super(context, items(context));
    }

    private static List<IIdentityItem> items(Context context) {
        List<IIdentityItem> items = new ArrayList<>();
        items.add(new IdentityItem(getIdentity(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM), context.getString(R.string.night_mode_system)));
        items.add(new IdentityItem(getIdentity(AppCompatDelegate.MODE_NIGHT_NO), context.getString(R.string.night_mode_light)));
        items.add(new IdentityItem(getIdentity(AppCompatDelegate.MODE_NIGHT_YES), context.getString(R.string.night_mode_dark)));
        return items;
    }

    public static String getIdentity(int nightMode) {
        return String.valueOf(nightMode);
    }

    /**
     * Text that is not an integer, null and empty text included, falls back to following the
     * system, so a missing or damaged saved value still gives a usable mode.
     */
    public static int getIdentityValue(String identity) {
        try {
            return Integer.parseInt(identity);
        } catch (NumberFormatException e) {
            return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
    }
}
