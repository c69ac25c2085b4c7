package com.renvalor.commonobjects.os;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog that AsyncHRPBaseTask shows after its delay, in the theme set once by the
 * application (defStyle; 0 keeps the context's default).
 */
@SuppressWarnings("deprecation")
public class DelayedProgressDialog extends ProgressDialog {

    public static int defStyle = 0;

    public DelayedProgressDialog(Context context) {
        super(context, defStyle);
    }
}
