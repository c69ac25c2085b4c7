/*
 * Wraps a row layout holding a container for the item's own views and a check button. Selection
 * mode only shows or hides the button; bindSelectionState sets whether the row may be checked and
 * how it looks, which isSelectable then reports.
 */
package com.renvalor.hruilib.hrbase.adapters.selectableadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;

/**
 * Row of a SelectableRecyclerAdapter: the subclass's own holder inside a container, beside a
 * check button shown in selection mode.
 */
public class SelectableViewHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

    public VH baseViewHolder;
    public final ViewGroup container;
    public final CompoundButton selectionButton;

    private final boolean highlight;
    private boolean selectable;

    public SelectableViewHolder(@NonNull View itemView, int selectionViewType, boolean highlight) {
        super(itemView);
        this.highlight = highlight;
        // The row layout must contain both selectable_item_container and selectable_item_button.
        container = itemView.findViewById(R.id.selectable_item_container);
        selectionButton = itemView.findViewById(R.id.selectable_item_button);
    }

    public void setSelectionMode(boolean isSelectionMode, boolean animate) {
        // GONE rather than INVISIBLE, so outside selection mode the button takes no space.
        selectionButton.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
    }

    public void bindSelectionState(boolean isCheckable, boolean isChecked) {
        // A checked row stays selectable even when it is no longer checkable, so it can still be
        // unchecked.
        selectable = isCheckable || isChecked;
        selectionButton.setEnabled(isCheckable || isChecked);
        selectionButton.setChecked(isChecked);
        // With highlight on, the activated state follows the check, which a state-list background
        // can use to mark checked rows.
        if (highlight)
            itemView.setActivated(isChecked);
    }

    public boolean isSelectable() {
        return selectable;
    }
}
