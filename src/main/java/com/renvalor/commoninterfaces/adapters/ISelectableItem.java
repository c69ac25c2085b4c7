package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/**
 * An item shown in a selection list with a title, an optional subtitle and an optional description.
 */
public interface ISelectableItem
{
    String getItemViewTitle(Context context);

    boolean hasItemViewSubtitle();

    String getItemViewSubtitle(Context context);

    boolean hasItemViewDescription();

    String getItemViewDescription(Context context);
}
