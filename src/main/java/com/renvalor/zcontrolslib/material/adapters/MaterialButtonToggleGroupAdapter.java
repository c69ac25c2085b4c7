/*
 * Keeps a MaterialButtonToggleGroup in single-selection mode with one outlined MaterialButton per
 * item. buttonIds holds each button's generated id at its item's index. Items may be set before or
 * after bindToToggleGroup, since refresh does nothing until a group is bound. The binding flag is
 * on while buttons are rebuilt or checked in code, so only the user's taps reach the listener.
 */
package com.renvalor.zcontrolslib.material.adapters;

import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a MaterialButtonToggleGroup with one button per item and reports the item whose button
 * gets checked. Subclasses set each button's look in onBindItem.
 */
public abstract class MaterialButtonToggleGroupAdapter<T> {

    public interface OnButtonCheckedChangedListener<T> {
        void onButtonCheckedChanged(T checkedItem);
    }

    private MaterialButtonToggleGroup group;
    private List<T> items = new ArrayList<>();
    private final List<Integer> buttonIds = new ArrayList<>();
    private T checkedItem;
    private OnButtonCheckedChangedListener<T> onButtonCheckedChangedListener;
    /**
     * Set around removeAllViews, the button loop and group.check or clearChecked, so the check
     * events these raise are ignored.
     */
    private boolean binding;

    protected abstract void onBindItem(Button button, T item);

    public void setOnButtonCheckedChangedListener(OnButtonCheckedChangedListener<T> listener) {
        this.onButtonCheckedChangedListener = listener;
    }

    public void bindToToggleGroup(MaterialButtonToggleGroup group) {
        this.group = group;
        group.setSingleSelection(true);
        group.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup toggleGroup, int checkedId, boolean isChecked) {
                int index = buttonIds.indexOf(checkedId);
                // Uncheck events and ids missing from buttonIds are ignored.
                if (!binding && isChecked && index >= 0) {
                    checkedItem = items.get(index);
                    if (onButtonCheckedChangedListener != null)
                        onButtonCheckedChangedListener.onButtonCheckedChanged(checkedItem);
                }
            }
        });
        refresh();
    }

    public void setButtonsItems(List<T> items) {
        // The list is copied, so later changes to the caller's list don't touch the buttons.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        refresh();
    }

    /**
     * Checks the button of the item without notifying the listener.
     */
    public void setCheckedItem(T item) {
        checkedItem = item;
        if (group != null) {
            binding = true;
            // Matched with equals. An item not in the list, or null, clears every button while
            // checkedItem still keeps it, so an equal item in a later list gets checked again.
            int index = items.indexOf(item);
            if (index >= 0)
                group.check(buttonIds.get(index));
            else
                group.clearChecked();
            binding = false;
        }
    }

    private void refresh() {
        if (group == null)
            return;
        binding = true;
        group.removeAllViews();
        buttonIds.clear();
        for (T item : items) {
            MaterialButton button = new MaterialButton(group.getContext(), null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
            button.setId(View.generateViewId());
            onBindItem(button, item);
            group.addView(button);
            buttonIds.add(button.getId());
        }
        binding = false;
        // Restores the check after the rebuild, since removing the views dropped it.
        setCheckedItem(checkedItem);
    }
}
