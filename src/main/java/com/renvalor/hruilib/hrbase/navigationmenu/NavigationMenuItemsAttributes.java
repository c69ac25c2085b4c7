/*
 * When built, this turns fixed dp sizes into pixels for the display's density and reads the
 * primary and secondary text colours from the context's theme. The sizes and colours do not change
 * after that. It also tracks the checked item, so that the items checked through it stay limited
 * to one.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * Look of the navigation drawer items (icon size, tint, text colour, padding), read from the
 * theme's colours, and which item is checked.
 */
public class NavigationMenuItemsAttributes {

    private final int itemIconSize;
    private final int checkedItemIconSize;
    private final int itemIconPadding;
    private final ColorStateList itemIconTintList;
    private final ColorStateList itemTextColor;
    private NavigationMenuItem checkedItem;

    public NavigationMenuItemsAttributes(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Dp are turned into pixels and rounded: at density 2.0 this gives 48 px and at 1.5 it
        // gives 36 px. The checked size and the padding scale the same way.
        itemIconSize = Math.round(24 * density);
        checkedItemIconSize = Math.round(8 * density);
        itemIconPadding = Math.round(32 * density);
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        itemTextColor = colors.getColorStateList(0);
        itemIconTintList = colors.getColorStateList(1);
        // The TypedArray is recycled only after both colours have been read from it.
        colors.recycle();
    }

    public int getCheckedItemDrawableId() {
        return 0;
    }

    public int getCheckedItemIconSize() {
        return checkedItemIconSize;
    }

    public ColorStateList getItemIconTintList() {
        return itemIconTintList;
    }

    public int getItemIconSize() {
        return itemIconSize;
    }

    public int getItemTextAppearance() {
        return 0;
    }

    public ColorStateList getItemTextColor() {
        return itemTextColor;
    }

    public int getItemIconPadding() {
        return itemIconPadding;
    }

    public boolean isDrawGroupsSeparators() {
        return true;
    }

    public void setCheckedItem(NavigationMenuItem item) {
        // The previous item is unchecked first. Passing the same item again leaves it checked, and
        // passing null only clears the check.
        if (checkedItem != null)
            checkedItem.setChecked(false);
        checkedItem = item;
        if (item != null)
            item.setChecked(true);
    }
}
