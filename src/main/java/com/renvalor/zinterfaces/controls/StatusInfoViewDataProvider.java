package com.renvalor.zinterfaces.controls;

import android.content.Context;

/**
 * What a status info view shows: a colour, an icon (0 for none), a title and a message.
 */
public interface StatusInfoViewDataProvider
{
    int getStatusInfoColor(Context context);
    int getStatusInfoIcon(Context context);
    CharSequence getStatusInfoTitle(Context context);
    CharSequence getStatusInfoMessage(Context context);
}
