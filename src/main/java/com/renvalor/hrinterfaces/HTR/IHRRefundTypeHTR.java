package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

/**
 * A type of mileage refund.
 */
public interface IHRRefundTypeHTR {
    String getItemViewTitle(Context context);
}
