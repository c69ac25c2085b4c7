package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

/**
 * A car model a mileage refund is computed for.
 */
public interface IHRCarModelHTR {
    String getItemViewTitle(Context context);
}
