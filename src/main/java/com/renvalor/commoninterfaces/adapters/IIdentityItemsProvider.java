package com.renvalor.commoninterfaces.adapters;

import java.util.List;

/**
 * A source of identity items.
 */
public interface IIdentityItemsProvider
{
    List<? extends IIdentityItem> getIdentityItems();
}
