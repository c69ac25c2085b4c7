/*
 * Static helpers that return the Context a control should inflate with and read attributes from.
 * One wraps it in the Material theme overlay of its style, the other in the android:theme it
 * names.
 */
package com.renvalor.zcontrolslib.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Builds the context a control inflates with, applying the theme overlay named by its style.
 */
public class ThemeEnforcementUtils {

    private static final int[] ANDROID_THEME = new int[]{android.R.attr.theme};

    private ThemeEnforcementUtils() {
    }

    /**
     * Applies the style's materialThemeOverlay.
     */
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies the android:theme of the view or of its style.
     */
    public static Context createAndroidThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attribute array holds only android:theme, so index 0 is that attribute, and 0 comes
        // back when it isn't set.
        TypedArray a = context.obtainStyledAttributes(attrs, ANDROID_THEME, defStyleAttr, defStyleRes);
        int themeId = a.getResourceId(0, 0);
        a.recycle();
        // No theme, or an AppCompat wrapper already using that theme, returns the context
        // unchanged instead of wrapping it again.
        if (themeId == 0 || (context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeId)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeId);
    }

    /**
     * The caller owns the returned TypedArray and must recycle it.
     */
    public static TypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
