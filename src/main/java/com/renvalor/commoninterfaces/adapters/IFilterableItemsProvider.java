package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

import java.util.List;

/**
 * A source of filterable items and of the ones selected among them.
 */
public interface IFilterableItemsProvider
{
    String getProviderTitle(Context context);

    List<? extends IFilterableItem> getFilterableItems();

    List<? extends IFilterableItem> getSelectedItems();
}
