package com.renvalor.hruilib.hrbase.navigationmenu;

/**
 * Told when the user taps an item of the navigation drawer; returning true checks the item.
 */
public interface OnNavigationItemSelectedListener {
    boolean onNavigationItemSelected(NavigationMenuItem item);
}
