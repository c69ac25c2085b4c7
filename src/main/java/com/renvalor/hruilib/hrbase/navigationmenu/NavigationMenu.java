/*
 * Keeps the drawer's items by id in insertion order and finds them by id or tag. Visibility is
 * computed lazily: the first getVisibleItems call after put, clear or invalidateVisibility asks
 * each item isVisible and caches the ones that pass. Later calls reuse that cache. Each caller
 * gets a fresh copy sorted by its own comparator, so the cache itself stays in map order.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of the navigation drawer and of the bottom bar (areas, choices, settings), by menu
 * item id, with their visibility for the current user.
 */
public class NavigationMenu {

    public interface OnNavigationMenuSettingsListener {
        void onNavigationMenuChoiceSettingsClick();

        void onNavigationMenuAreaSettingsClick();
    }

    /**
     * In a LinkedHashMap, a put with an id that is already present replaces the item but keeps the
     * first position.
     */
    private final Map<Integer, NavigationMenuItem> items = new LinkedHashMap<>();
    private List<NavigationMenuItem> visibleItems;

    public void put(NavigationMenuItem item) {
        items.put(item.getId(), item);
        // A change to the items makes the cached visible list stale, so it is dropped and rebuilt
        // on the next getVisibleItems.
        visibleItems = null;
    }

    public boolean hasItem(int id) {
        return items.containsKey(id);
    }

    public NavigationMenuItem findItemById(int id) {
        return items.get(id);
    }

    public NavigationMenuItem findItemByTag(String tag) {
        if (tag == null)
            return null;
        for (NavigationMenuItem item : items.values()) {
            if (tag.equals(item.getItemTag()))
                return item;
        }
        return null;
    }

    /**
     * Items shown in the drawer, sorted; computed once until invalidateVisibility.
     */
    public List<NavigationMenuItem> getVisibleItems(Context context, Comparator<NavigationMenuItem> comparator) {
        // The context is used only when the cache is built, so a later call with another context
        // gets the list built with the first one.
        if (visibleItems == null) {
            visibleItems = new ArrayList<>();
            for (NavigationMenuItem item : items.values()) {
                if (item.isVisible(context))
                    visibleItems.add(item);
            }
        }
        // Sorting a copy means callers with different comparators never reorder the cache or each
        // other's results.
        List<NavigationMenuItem> result = new ArrayList<>(visibleItems);
        Collections.sort(result, comparator);
        return result;
    }

    public List<NavigationMenuItem> getVisibleItemsByType(Context context, Comparator<NavigationMenuItem> comparator, int type) {
        List<NavigationMenuItem> result = new ArrayList<>();
        for (NavigationMenuItem item : getVisibleItems(context, comparator)) {
            if (item.getViewType() == type)
                result.add(item);
        }
        return result;
    }

    /**
     * Items of the type whose requirements hold, whether shown in the drawer or not.
     */
    public List<NavigationMenuItem> getVisibleOrHiddenItemsByType(Context context, Comparator<NavigationMenuItem> comparator, int type) {
        List<NavigationMenuItem> result = new ArrayList<>();
        // This reads the map, not the cache, so it includes items hidden from the drawer that pass
        // isVisibleOrHidden.
        for (NavigationMenuItem item : items.values()) {
            if (item.getViewType() == type && item.isVisibleOrHidden(context))
                result.add(item);
        }
        Collections.sort(result, comparator);
        return result;
    }

    /**
     * Number of choice items shown in the drawer (the user's favourites).
     */
    public int getChoiceItemsCount() {
        int count = 0;
        // When there is no cache yet, this returns 0 and does not compute visibility.
        if (visibleItems != null) {
            for (NavigationMenuItem item : visibleItems) {
                if (item.getViewType() == NavigationMenuItem.TYPE_CHOICE)
                    count++;
            }
        }
        return count;
    }

    public void clear() {
        items.clear();
        visibleItems = null;
    }

    public void invalidateVisibility() {
        visibleItems = null;
    }

    public View inflateItemView(LayoutInflater inflater, ViewGroup parent, int viewType, NavigationMenuItemsAttributes attributes) {
        // Choice items get their own layout and every other type uses the general one. The view is
        // not attached to parent, which leaves that to the caller.
        int layout = viewType == NavigationMenuItem.TYPE_CHOICE
                ? R.layout.layout_navigation_view_choice_item : R.layout.layout_navigation_view_item;
        return inflater.inflate(layout, parent, false);
    }
}
