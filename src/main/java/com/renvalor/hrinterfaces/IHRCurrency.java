package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

/**
 * A currency, with the number of decimals its amounts show.
 */
public interface IHRCurrency extends IIdentitySelectableItem {
    String getCurrencyId( );
    int getDecimals( );
    String getFormattedValueWithSymbolOrId( Context context, double value );
}
