package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import android.content.Context;

/**
 * A car model a mileage refund is computed for.
 */
public interface IHRCarModelHTR extends IFilterableItem {
    String getItemViewTitle(Context context);
}
