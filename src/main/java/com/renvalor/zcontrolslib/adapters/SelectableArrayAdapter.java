/*
 * Shows selectable items as checkbox rows, with an extra first row that selects or clears them
 * all. A null is inserted at position 0 for that row, so data rows occupy positions 1 to
 * getCount()-1. Row checkbox listeners edit a separate selection list directly. The header
 * listener rebuilds that list from all data rows and refreshes, so every row rebinds its checkbox
 * from it. Clicking anywhere on a row toggles its checkbox, which runs the same listeners.
 */
package com.renvalor.zcontrolslib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.zcontrolslib.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableArrayAdapter<T extends ISelectableItem> extends ArrayAdapter<T> {

    //region FIELDS

    private List<T> selectedItems;

    //endregion FIELDS

    //region PROPERTIES

    public List<T> getSelectedItems() {
        // Returns the live selection list, not a copy, so changes made through it show in the
        // checkboxes on the next redraw.
        return selectedItems;
    }

    //endregion PROPERTIES

    //region CONSTRUCTORS
    public SelectableArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Inserisco la voce SELEZIONA TUTTI
        insert(null, 0);
        selectedItems = new ArrayList<>();
    }
    //endregion CONSTRUCTORS

    //region METHODS
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        View view = convertView;
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.selectable_item_layout, parent, false);
        }
        final CheckBox selectItemCheckbox = (CheckBox)view.findViewById(R.id.select_item_checkbox);
        TextView titleTextView = (TextView)view.findViewById(R.id.selectable_item_title);
        TextView subtitleTextView = (TextView)view.findViewById(R.id.selectable_item_subtitle);
        TextView descriptionTextView = (TextView)view.findViewById(R.id.selectable_item_description);
        if(position == 0) {
            // The recycled view may still carry the listener and checked state of a data row
            selectItemCheckbox.setOnCheckedChangeListener(null);
            // Checked only when every data row is selected. With 3 data rows getCount() is 4, so 3
            // selected items check it, and an adapter with no data rows leaves it unchecked.
            // Clearing the listener first stops this setChecked from running a previous row's
            // listener and changing the selection.
            selectItemCheckbox.setChecked(!selectedItems.isEmpty() && selectedItems.size() == getCount() - 1);
            selectItemCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Clearing first makes the result exactly all data rows or none, with no
                    // duplicates.
                    selectedItems.clear();
                    if(b) {
                        for (int i = 1; i < getCount(); i++) {
                            selectedItems.add(getItem(i));
                        }
                    }
                    // The refresh makes visible data rows rebind, so their checkboxes match the
                    // rebuilt selection.
                    notifyDataSetChanged();
                }
            });
            titleTextView.setText(R.string.select_all);
            subtitleTextView.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.GONE);
        } else {
            if (item != null) {
                // The recycled view may still carry the listener of another row
                selectItemCheckbox.setOnCheckedChangeListener(null);
                selectItemCheckbox.setChecked(selectedItems.contains(item));
                selectItemCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // The contains checks keep each item in the list at most once; both
                            // checks and removal rely on the item's equals.
                            if (!selectedItems.contains(item)) {
                                selectedItems.add(item);
                            }
                        } else {
                            if (selectedItems.contains(item)) {
                                selectedItems.remove(item);
                            }
                        }
                    }
                });
                titleTextView.setText(item.getItemViewTitle(getContext()));
                subtitleTextView.setText(item.getItemViewSubtitle(getContext()));
                descriptionTextView.setText(item.getItemViewDescription(getContext()));
                subtitleTextView.setVisibility(item.hasItemViewSubtitle() ? View.VISIBLE : View.GONE);
                descriptionTextView.setVisibility(item.hasItemViewDescription() ? View.VISIBLE : View.GONE);
            }
        }
        // setChecked fires the checkbox listener bound above, so a row click updates the selection
        // the same way a direct tap on the checkbox does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemCheckbox.setChecked(!selectItemCheckbox.isChecked());
            }
        });
        return view;
    }
    //endregion METHODS
}
