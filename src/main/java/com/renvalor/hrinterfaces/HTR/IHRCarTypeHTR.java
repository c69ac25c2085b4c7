package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

/**
 * A car type a mileage refund is computed for.
 */
public interface IHRCarTypeHTR {
    String getItemViewTitle(Context context);
}
