package com.renvalor.hruilib.hrbase.navigationmenu;

import android.view.View;

/**
 * Fills the views of the navigation drawer: header, footer, group titles, empty state and items.
 */
public interface NavigationViewItemBinder {
    void onBindHeaderView(View headerView);

    void onBindFooterView(View footerView);

    void onBindGroupTitleView(View groupTitleView, int groupType);

    void onBindEmptyView(View emptyView);

    void onBindMenuItem(View itemView, NavigationMenuItem item, NavigationMenuItemsAttributes itemsAttributes);
}
