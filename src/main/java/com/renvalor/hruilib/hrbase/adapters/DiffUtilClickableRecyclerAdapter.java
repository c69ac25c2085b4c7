/*
 * Replaces the list by working out the moves, inserts, removals and changes between the old and
 * new lists on the calling thread, so RecyclerView animates only the differences. The items decide
 * identity and content themselves.
 */
package com.renvalor.hruilib.hrbase.adapters;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * ClickableListRecyclerAdapter that animates a new list of items as the changes from the old one
 * (items and contents compared by the items themselves).
 */
public abstract class DiffUtilClickableRecyclerAdapter<T extends IDiffUtilsTarget<T>, VH extends RecyclerView.ViewHolder> extends ClickableListRecyclerAdapter<T, VH> {

    @Override
    public void setItems(List<? extends T> newItems) {
        // The current list, read by the callback while the diff runs.
        final List<T> oldItems = items;
        // A null list becomes empty, which diffs as removing every old row; for example old [A, B]
        // and new [B] give one removal at position 0.
        final List<T> updated = newItems != null ? new ArrayList<T>(newItems) : new ArrayList<T>();
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return updated.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // DiffUtil checks contents only for pairs matched here as the same item.
                return oldItems.get(oldItemPosition).isItemTheSame(updated.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition).isContentTheSame(updated.get(newItemPosition));
            }
        });
        // The new list must be in place before dispatching, since the notifications make the
        // RecyclerView read rows from items.
        items = updated;
        diff.dispatchUpdatesTo(this);
    }
}
