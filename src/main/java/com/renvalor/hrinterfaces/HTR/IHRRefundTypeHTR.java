/*
 * A filterable mileage refund type that lists show by a title built with a Context.
 */
package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import android.content.Context;

/**
 * A type of mileage refund.
 */
public interface IHRRefundTypeHTR extends IFilterableItem {
    String getItemViewTitle(Context context);
}
