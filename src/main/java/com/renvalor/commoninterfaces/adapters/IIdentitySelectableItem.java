package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/**
 * A selectable item with an identity value and a short title for compact views.
 */
public interface IIdentitySelectableItem
{
    String getItemIdentityValue();

    String getItemViewTitle(Context context);

    String getItemViewShortTitle(Context context);
}
