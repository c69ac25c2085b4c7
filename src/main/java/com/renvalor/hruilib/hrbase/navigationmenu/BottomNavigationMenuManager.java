/*
 * Builds the bottom navigation bar for the current area from that area's configured choices.
 * getFullNavigationMenu matches each choice code to an item of the NavigationMenu, filters the
 * matches and sorts them by each choice's default order. setupBottomNavigationMenu then places the
 * first items into fixed slots around a middle slot and a trailing overflow button. setArea and
 * setNavigationMenu must both be called before building; with no area set the list is simply
 * empty. setShouldHostMainAction chooses whether the middle slot reserves room for a main action
 * or shows a disabled placeholder.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BottomNavigationMenuManager {

    /**
     * Integer.MIN_VALUE, used by both the disabled placeholder and the blank spacer, so one menu
     * can hold two items with this id.
     */
    private static final int EMPTY_ITEM_ID = -2147483648;

    private NavigationMenu navigationMenu;
    private IArea area;

    private boolean shouldHostMainAction;

    public void setNavigationMenu(NavigationMenu navigationMenu) {
        this.navigationMenu = navigationMenu;
    }

    public void setArea(IArea area) {
        this.area = area;
    }

    public void setShouldHostMainAction(boolean shouldHostMainAction) {
        this.shouldHostMainAction = shouldHostMainAction;
    }

    public void setupBottomNavigationMenu(final Context context, Menu menu) {
        // Passes true so default area choices are dropped from the bar unless the item is forced
        // onto it.
        final List<NavigationMenuItem> bottomNavigationMenuItemList = getFullNavigationMenu(context, true);
        setupMenu(context, menu, bottomNavigationMenuItemList);
    }

    public List<NavigationMenuItem> getFullNavigationMenu(final Context context) {
        return getFullNavigationMenu(context, false);
    }

    /**
     * An item is included only when it is found by tag, passes its own visible-or-hidden check and
     * is available for navigation. With filterDefaultChoices false, every such item is kept. With
     * true, an item is kept if its choice is not a default area choice or the item is forced onto
     * the navigation menu. The order of the choices map does not matter, because the list is
     * sorted afterwards.
     */
    public List<NavigationMenuItem> getFullNavigationMenu(final Context context, boolean filterDefaultChoices) {
        List<NavigationMenuItem> bottomNavigationMenuItemList = new ArrayList<>();
        if (this.area != null) {
            Map<IChoice, IAreaChoice> choicesMap = area.getChoices();
            for (Map.Entry<IChoice, IAreaChoice> entry : choicesMap.entrySet()) {
                NavigationMenuItem navmiFromMenu = navigationMenu.findItemByTag(entry.getKey().getChoiceCode());
                if (navmiFromMenu != null && navmiFromMenu.isVisibleOrHidden(context) && navmiFromMenu.isAvailableForNavigation()) {
                    if (!filterDefaultChoices || (filterDefaultChoices && (!entry.getValue().isDefaultAreaChoice() || navmiFromMenu.isForceOnNavigationMenu()))) {
                        bottomNavigationMenuItemList.add(navmiFromMenu);
                    }
                }
            }
            // Sorts by the area's default order. An item whose tag matches no IAreaChoice code
            // gets Integer.MAX_VALUE and sorts after the matched ones.
            Collections.sort(bottomNavigationMenuItemList, new Comparator<NavigationMenuItem>() {
                @Override
                public int compare(NavigationMenuItem o1, NavigationMenuItem o2) {
                    int a = getOrderByChoiceCode(o1.getItemTag());
                    int b = getOrderByChoiceCode(o2.getItemTag());
                    return a - b;
                }
            });
        }
        return bottomNavigationMenuItemList;
    }

    /**
     * Linear scan over the area's choices on every comparison; the first matching code wins.
     */
    private int getOrderByChoiceCode(String choiceCode) {
        int defaultOrder = Integer.MAX_VALUE;
        Map<IChoice, IAreaChoice> choicesMap = area.getChoices();
        for (Map.Entry<IChoice, IAreaChoice> entry : choicesMap.entrySet()) {
            if (entry.getValue().getChoiceCode().equals(choiceCode)) {
                defaultOrder = entry.getValue().getDefaultOrder();
                break;
            }
        }
        return defaultOrder;
    }

    /**
     * Slots depend on the list size. One item gives item, middle, overflow at orders 0 to 2. Two
     * items give a blank spacer, item, middle, item, overflow. Three or more give item, item,
     * middle, item, overflow, and items past the third are not placed on the bar. An empty list
     * adds nothing, not even the overflow button.
     */
    private void setupMenu(final Context context, Menu menu, List<NavigationMenuItem> bottomNavigationNavMenuList) {
        switch (bottomNavigationNavMenuList.size()) {
            case 0:
                break;
            case 1:
                NavigationMenuItem navigationMenuItem1 = bottomNavigationNavMenuList.get(0);

                addFromNavigationMenuItem(context, menu, navigationMenuItem1, 0);
                addMiddleItem(menu, 1);
                addOverflowItem(menu, 2);
                break;
            case 2:
                NavigationMenuItem navigationMenuItem2 = bottomNavigationNavMenuList.get(0);
                NavigationMenuItem navigationMenuItem3 = bottomNavigationNavMenuList.get(1);

                addEmptySpace(menu, 0);
                addFromNavigationMenuItem(context, menu, navigationMenuItem2, 1);
                addMiddleItem(menu, 2);
                addFromNavigationMenuItem(context, menu, navigationMenuItem3, 3);
                addOverflowItem(menu, 4);
                break;
            default:
                NavigationMenuItem navigationMenuItem4 = bottomNavigationNavMenuList.get(0);
                NavigationMenuItem navigationMenuItem5 = bottomNavigationNavMenuList.get(1);
                NavigationMenuItem navigationMenuItem6 = bottomNavigationNavMenuList.get(2);

                addFromNavigationMenuItem(context, menu, navigationMenuItem4, 0);
                addFromNavigationMenuItem(context, menu, navigationMenuItem5, 1);
                addMiddleItem(menu, 2);
                addFromNavigationMenuItem(context, menu, navigationMenuItem6, 3);
                addOverflowItem(menu, 4);
                break;
        }
    }

    private void addFromNavigationMenuItem(final Context context, Menu bottomNavigationMenu, NavigationMenuItem navigationMenuItem) {
        addFromNavigationMenuItem(context, bottomNavigationMenu, navigationMenuItem, navigationMenuItem.getOrder());
    }

    private void addFromNavigationMenuItem(final Context context, Menu bottomNavigationMenu, NavigationMenuItem navigationMenuItem, int order) {
        // The menu order comes from the slot position, not from the item's own order. Items are
        // checkable so the bar can mark the selected one.
        MenuItem menuItem = bottomNavigationMenu.add(Menu.NONE, navigationMenuItem.getId(), order, navigationMenuItem.getTitleRes());
        menuItem.setIcon(navigationMenuItem.getBottomIconRes());
        menuItem.setCheckable(true);
        menuItem.setVisible(true);
    }

    private void addOverflowItem(Menu bottomNavigationMenu, int order) {
        MenuItem menuItem = bottomNavigationMenu.add(Menu.NONE, R.id.bottom_navigation_overflow, order, R.string.bottom_navigation_overflow_description);
        menuItem.setIcon(R.drawable.icon_hamburgermenu);
        // Not checkable, so the overflow button is never shown as the selected tab.
        menuItem.setCheckable(false);
        menuItem.setVisible(true);
    }

    private void addEmptyItem(Menu bottomNavigationMenu, int order) {
        // Disabled placeholder used in the middle slot when no main action is hosted.
        MenuItem menuItem = bottomNavigationMenu.add(Menu.NONE, EMPTY_ITEM_ID, order, R.string.bottom_navigation_no_main_action);
        menuItem.setIcon(R.drawable.icon_no_main_action);
        menuItem.setEnabled(false);
    }

    private void addEmptySpace(Menu bottomNavigationMenu, int order) {
        MenuItem menuItem = bottomNavigationMenu.add(Menu.NONE, EMPTY_ITEM_ID, order, "");
        menuItem.setEnabled(false);
        menuItem.setCheckable(false);
    }

    private void addMainActionSpaceItem(Menu bottomNavigationMenu, int order) {
        // Blank, non-checkable slot with a fixed id; unlike the placeholders, it is left enabled.
        MenuItem menuItem = bottomNavigationMenu.add(Menu.NONE, R.id.bottom_navigation_main_action, order, "");
        menuItem.setCheckable(false);
    }

    /**
     * The argument i is the menu order given to whichever middle item is added.
     */
    private void addMiddleItem(Menu bottomNavigationMenu, int i) {
        if(shouldHostMainAction){
            addMainActionSpaceItem(bottomNavigationMenu, i);
        } else {
            addEmptyItem(bottomNavigationMenu, i);
        }
    }
}
