/*
 * Resolves theme attributes to colors and color state lists. It also builds a two-entry list whose
 * disabled color is the theme color with its alpha reduced. getThemeColor and
 * createDefaultColorStateList both resolve through getThemeColorStateList.
 */
package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Reads colors from the theme of a context.
 */
public class ThemeColorHelper {

    private static final float DEFAULT_DISABLED_ALPHA = 0.38f;

    private ThemeColorHelper() {
    }

    public static int getThemeColor(Context context, int attr) {
        return getThemeColorStateList(context, attr).getDefaultColor();
    }

    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        TypedValue value = new TypedValue();
        // An attribute the theme does not define throws IllegalArgumentException carrying the
        // attribute's resource name.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException("Theme attribute not set: " + context.getResources().getResourceName(attr));
        }
        // A reference to a color resource may be a selector, so it is loaded as a full state list.
        // A literal color has no resource id and becomes a list with one color.
        if (value.resourceId != 0) {
            return AppCompatResources.getColorStateList(context, value.resourceId);
        }
        return ColorStateList.valueOf(value.data);
    }

    /**
     * The theme color of attr for the given states, faded by the theme's disabledAlpha when disabled.
     */
    public static ColorStateList createDefaultColorStateList(Context context, int attr, int[] stateSet) {
        int color = getThemeColor(context, attr);
        TypedValue alpha = new TypedValue();
        // The theme's disabledAlpha is used if set, otherwise 0.38.
        float disabledAlpha = context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, alpha, true)
                ? alpha.getFloat() : DEFAULT_DISABLED_ALPHA;
        // Only the alpha byte is scaled and RGB is kept. For example, opaque 0xFF112233 with 0.38
        // gives 255 × 0.38 = 96.9, rounded to 97 (0x61), so the result is 0x61112233.
        int disabledColor = (Math.round(((color >>> 24) & 0xFF) * disabledAlpha) << 24) | (color & 0xFFFFFF);
        // The first matching entry wins, so the disabled entry is listed before stateSet and takes
        // effect for a disabled view even when stateSet also matches.
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, stateSet},
                new int[]{disabledColor, color});
    }
}
