/*
 * Adapts a list of identity items for spinner-style drop-downs, with an optional leading "no
 * selection" row whose text is shown as a hint. The list passed in is the live backing store for
 * counts, positions and row views. Filtering is delegated to a ZFilter seeded with a copy of that
 * list. Each filtered result replaces the backing list's contents, re-adds the empty row when
 * allowed, and refreshes the views.
 */
package com.renvalor.zcontrolslib.adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commonobjects.adapers.IdentityItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.adapters.filters.ZFilter;

import java.util.ArrayList;
import java.util.List;

public class IdentityArrayAdapter extends ArrayAdapter<IIdentityItem> {

    /**
     * Caller's list, held by reference and rewritten in place on each filter result, so the caller
     * sees the filtered contents too.
     */
    private List<IIdentityItem> items;

    private ZFilter<IIdentityItem> filter;

    private int layoutResourceId;

    private boolean allowEmptySelection;

    private boolean useShortDescriptions;

    public IdentityArrayAdapter(Context context, List<IIdentityItem> objects) {
        // The base adapter gets no objects; getCount, getItem and getPosition are overridden to
        // read items, so the base storage stays empty.
        super(context, android.R.layout.simple_spinner_dropdown_item);
        items = objects;
        layoutResourceId = android.R.layout.simple_spinner_dropdown_item;
        // Inizializzazione filtro
        filter = new ZFilter<IIdentityItem>();
        // The filter keeps its own copy as the unfiltered source, because items is cleared on
        // every result and would otherwise lose the entries filtered out.
        filter.setOriginalItems(new ArrayList<>(objects));
        filter.setOnItemsFilteredListener(new ZFilter.OnItemsFilteredListener<IIdentityItem>() {
            @Override
            public void onItemsFiltered(List<IIdentityItem> filteredItems) {
                items.clear();
                items.addAll(filteredItems);
                // The contains check relies on EmptyIdentityItem.equals treating every instance as
                // equal, so the empty row is not added a second time.
                if (allowEmptySelection && !items.contains(EmptyIdentityItem.get())) {
                    items.add(0, EmptyIdentityItem.get());
                }
                notifyDataSetChanged();
            }
        });
    }

    public void filter(String filterString) {
        filter.filter(filterString);
    }

    public void clearFilter() {
        filter.filter(null);
    }

    public void setAllowEmptySelection(boolean allowEmptySelection) {
        // Only a false-to-true change inserts the empty row at position 0, so calling this twice
        // with true does not add it twice.
        if (!this.allowEmptySelection && allowEmptySelection) {
            items.add(0, EmptyIdentityItem.get());
        }
        this.allowEmptySelection = allowEmptySelection;
    }

    public void setUseShortDescriptions(boolean useShortDescriptions) {
        this.useShortDescriptions = useShortDescriptions;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse the closed-view binding, so both show the empty row's text as a
        // hint.
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IIdentityItem getItem(int position) {
        // Out-of-range positions yield null instead of throwing; getView then leaves the view's
        // text as it was.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getPosition(IIdentityItem currentItem) {
        return items.indexOf(currentItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(layoutResourceId, parent, false);
        }
        IIdentityItem item = getItem(position);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        if (item != null) {
            String description;
            if (useShortDescriptions) {
                description = item.getItemShortDescription(getContext());
            } else {
                description = item.getItemDescription(getContext());
            }
            // This compares identity strings rather than types, so any item carrying the empty
            // identity is shown as a hint.
            if (item.getItemIdentity().equals(EmptyIdentityItem.EMPTY_ITEM_IDENTITY)) {
                // Se è il valore vuoto lo metto nell'HINT
                textView.setHint(description);
                textView.setText(null);
            } else {
                textView.setHint(null);
                textView.setText(description);
            }
        }
        return view;
    }

    /**
     * Recupera l'identityItem con identity specificata
     *
     * @param identity definizione che identifica univocamente l'identity item da trovare
     * @return l'IIdentityItem da trovare
     */
    public IIdentityItem getItemByIdentity(String identity) {
        String itemIdentity = identity;
        // An empty identity maps to the empty row only while that row is allowed; otherwise the
        // empty string itself is searched.
        if (StringUtilities.isEmpty(identity) && allowEmptySelection) {
            itemIdentity = EmptyIdentityItem.EMPTY_ITEM_IDENTITY;
        }
        // indexOf calls equals on this probe, so the match depends on how IdentityItem compares
        // itself to stored items; the probe carries only the identity, with an empty description.
        int itemIndex = getPosition(new IdentityItem(itemIdentity, ""));
        if (itemIndex >= 0) {
            return getItem(itemIndex);
        }
        return null;
    }

    /**
     * Placeholder for "no selection"; it holds no state, so all instances are interchangeable.
     */
    public static final class EmptyIdentityItem implements IIdentityItem {

        public static final String EMPTY_ITEM_IDENTITY = "$%EMPTY$%";

        public static EmptyIdentityItem get() {
            // A fresh instance is returned on each call; equals and hashCode below make instances
            // compare equal.
            return new EmptyIdentityItem();
        }

        @Override
        public String getItemIdentity() {
            return EMPTY_ITEM_IDENTITY;
        }

        @Override
        public String getItemDescription(Context context) {
            return context.getString(R.string.no_selection);
        }

        @Override
        public String getItemShortDescription(Context context) {
            return getItemDescription(context);
        }

        @Override
        public String getItemSelectedDescription(Context context) {
            return "";
        }

        @Override
        public String getFilterTarget() {
            return "";
        }

        @Override
        public String toString() {
            return "";
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof EmptyIdentityItem) {
                return true;
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // A constant hash stays consistent with equals, which treats all instances as equal.
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public static final Parcelable.Creator<EmptyIdentityItem> CREATOR = new Parcelable.Creator<EmptyIdentityItem>() {
            @Override
            public EmptyIdentityItem createFromParcel(Parcel in) {
                // Nothing is written to the parcel, so unparcelling just builds a new placeholder.
                return get();
            }

            @Override
            public EmptyIdentityItem[] newArray(int size) {
                return new EmptyIdentityItem[size];
            }
        };
    }
}
