package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import android.content.Context;

/**
 * A car type a mileage refund is computed for.
 */
public interface IHRCarTypeHTR extends IFilterableItem {
    String getItemViewTitle(Context context);
}
