package com.renvalor.zcontrolslib.adapters.filters;

import com.renvalor.commoninterfaces.adapters.IFilterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters a list of items by the text of their filter target: an item is kept when its target
 * contains the filter text, ignoring case. An empty or null filter keeps every item.
 */
public class ZFilter<T extends IFilterable> {

    public interface OnItemsFilteredListener<T> {
        void onItemsFiltered(List<T> filteredItems);
    }

    private List<T> originalItems = new ArrayList<>();
    private OnItemsFilteredListener<T> onItemsFilteredListener;

    public void setOriginalItems(List<T> originalItems) {
        this.originalItems = originalItems;
    }

    public void setOnItemsFilteredListener(OnItemsFilteredListener<T> onItemsFilteredListener) {
        this.onItemsFilteredListener = onItemsFilteredListener;
    }

    public void filter(String filterString) {
        List<T> filtered = new ArrayList<>();
        String needle = filterString == null ? "" : filterString.trim().toLowerCase(Locale.getDefault());
        for (T item : originalItems) {
            String target = item.getFilterTarget();
            if (needle.isEmpty() || (target != null && target.toLowerCase(Locale.getDefault()).contains(needle))) {
                filtered.add(item);
            }
        }
        if (onItemsFilteredListener != null) {
            onItemsFilteredListener.onItemsFiltered(filtered);
        }
    }
}
