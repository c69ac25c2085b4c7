package com.renvalor.hruilib.hrbase.activities.configurations;

import android.content.res.Resources;
import android.util.TypedValue;

import com.renvalor.hruilib.R;

/**
 * Screen orientation an activity theme asks for through the hrScreenOrientation attribute:
 * -1 auto (also when the theme has none), 0 portrait, 1 landscape.
 */
public class ScreenOrientationConfiguration {

    private final int screenOrientation;

    private ScreenOrientationConfiguration(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public static ScreenOrientationConfiguration get(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(R.attr.hrScreenOrientation, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return new ScreenOrientationConfiguration(value.data);
        }
        return new ScreenOrientationConfiguration(-1);
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }
}
