package com.renvalor.hrinterfaces.TandA;

import android.content.Context;

/**
 * The attendance side of a stamp: the cause it was made for.
 */
public interface IHRStamp_Attendance {
    boolean hasCause();
    String getCauseId();
    String getCauseDescription(Context context);
}
