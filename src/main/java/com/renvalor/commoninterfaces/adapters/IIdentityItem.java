package com.renvalor.commoninterfaces.adapters;

import android.content.Context;
import android.os.Parcelable;

/**
 * An item of a drop-down or chip list, identified by a string and shown by its descriptions.
 */
public interface IIdentityItem extends Parcelable, IFilterable
{
    String getItemIdentity();

    String getItemDescription(Context context);

    String getItemShortDescription(Context context);

    String getItemSelectedDescription(Context context);
}
