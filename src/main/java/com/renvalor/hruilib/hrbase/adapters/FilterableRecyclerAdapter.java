/*
 * Keeps every item apart from the shown ones: setItems stores the full list and filter stores the
 * query, and both re-run applyFilter, which hands the matches to the parent's setItems. Changing
 * the query never loses items, and new items are filtered with the current query.
 */
package com.renvalor.hruilib.hrbase.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IFilterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ClickableListRecyclerAdapter that shows only the items whose text contains the filter, ignoring
 * case (the item's filter target, or its text form).
 */
public abstract class FilterableRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ClickableListRecyclerAdapter<T, VH> {

    private List<T> allItems = new ArrayList<>();
    private String filter = "";

    @Override
    public void setItems(List<? extends T> items) {
        allItems = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        applyFilter();
    }

    public void filter(String filter) {
        // The query is trimmed and lowercased once, so each match only lowercases the item text;
        // for example "  Ann " matches "JOANNA". Null clears it.
        this.filter = filter != null ? filter.trim().toLowerCase(Locale.getDefault()) : "";
        applyFilter();
    }

    protected String getFilterText(T item) {
        // A null item gives the text "null".
        return item instanceof IFilterable ? ((IFilterable) item).getFilterTarget() : String.valueOf(item);
    }

    private void applyFilter() {
        List<T> shown = new ArrayList<>();
        for (T item : allItems) {
            String text = getFilterText(item);
            // An empty query shows every item, even one whose text is null; otherwise a null text
            // never matches.
            if (filter.isEmpty() || (text != null && text.toLowerCase(Locale.getDefault()).contains(filter)))
                shown.add(item);
        }
        super.setItems(shown);
    }
}
