package com.renvalor.commoninterfaces.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An item shown with an icon; hasDefaultTint tells whether the list tints the icon.
 */
public interface IIconItem
{
    boolean hasDefaultTint();

    Drawable getIcon(Context context);
}
