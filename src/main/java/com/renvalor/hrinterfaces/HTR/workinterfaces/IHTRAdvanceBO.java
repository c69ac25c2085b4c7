package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * An advance paid for a travel.
 */
public interface IHTRAdvanceBO {
    boolean validate(Context context, errorInfo errInfo);
}
