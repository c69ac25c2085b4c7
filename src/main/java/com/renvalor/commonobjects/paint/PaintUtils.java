package com.renvalor.commonobjects.paint;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class PaintUtils {

    private PaintUtils() {
    }

    /**
     * The colour with its alpha set to the given fraction (0 to 1) of full opacity.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, factor)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
