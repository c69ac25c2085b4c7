/*
 * Wraps view holders created by a subclass in a SelectableViewHolder whose outer layout holds a
 * selection checkbox and a container, and keeps the selection in a SelectionTracker. The tracker
 * is rebuilt whenever items are set and whenever the adapter is attached, so it must exist before
 * rows are bound. Its observer refreshes the changed row, forwards events to
 * SelectionTrackerListener and can end selection mode when the selection empties. Each bound
 * holder is kept in a set so that starting or ending selection mode updates visible rows without a
 * full rebind. Long click, or a call to startSelectionMode, enters the mode, and clicks then
 * toggle items.
 */
package com.renvalor.hruilib.hrbase.adapters.selectableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IUniqueIdentifiable;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.DiffUtilClickableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for a selectable RecyclerAdapter. Supports item selection with checkboxes,
 * either with a long click on an item or by calling manually startSelectionMode.
 * You can have custom layouts for each your item view types, since the base ViewHolder is created
 * and bound by the subclass for each specified view type.
 *
 * @param <T> the type of the values contained in your items
 * @param <ViewHolder> the type of the base ViewHolder of your items
 */
public abstract class SelectableRecyclerAdapter<T extends IUniqueIdentifiable & IDiffUtilsTarget<T>, ViewHolder extends RecyclerView.ViewHolder> extends DiffUtilClickableRecyclerAdapter<T, SelectableViewHolder<ViewHolder>> {
    /**
     * Read only in onCreateViewHolder to pick the outer item layout; any value other than these
     * three falls through to the translate layout.
     */
    protected static final int SELECTION_VIEW_TYPE_TRANSLATE = 0;
    protected static final int SELECTION_VIEW_TYPE_FIXED_TOP_RIGHT = 1;
    protected static final int SELECTION_VIEW_TYPE_FIXED_CENTER_LEFT = 2;

    /**
     * While false, getSelectedItems returns an empty list even if the tracker still holds keys,
     * and clicks never toggle selection.
     */
    private boolean isSelectionMode = false;
    private boolean startSelectionWithLongClick = true;
    /**
     * Filled on every bind and emptied on recycle, so it holds the holders currently showing rows;
     * a HashSet keeps a rebound holder from being counted twice.
     */
    private Set<SelectableViewHolder<ViewHolder>> boundViewHolders = new HashSet<>();
    /**
     * Gates both startSelectionMode and the long-click start; turning it off does not end a mode
     * already active.
     */
    private boolean isSelectionModeActivable = true;
    /**
     * Checked by the tracker observer after a deselection that leaves zero selected items.
     */
    private boolean closeSelectionModeOnEmptySelection = true;
    private OnSelectionModeListener onSelectionModeListener;

    private SelectionPredicate<T> selectionPredicate;
    private SelectionTracker<T> selectionTracker;

    private SelectionTrackerListener<T> selectionTrackerListener;

    /**
     * Read only when a holder is created, and passed into it together with highlightSelections.
     */
    private int selectionViewType = SELECTION_VIEW_TYPE_TRANSLATE;

    private boolean highlightSelections = true;

    /**
     * Sets the SelectionView type for each item present in this adapter
     * @param viewType can be SELECTION_VIEW_TYPE_TRANSLATE, SELECTION_VIEW_TYPE_FIXED_TOP_RIGHT, SELECTION_VIEW_TYPE_FIXED_CENTER_LEFT
     */
    protected void setSelectionViewType(int viewType) {
        // No range check is done here; an unknown value behaves like SELECTION_VIEW_TYPE_TRANSLATE
        // when holders are created.
        selectionViewType = viewType;
        notifyDataSetChanged();
    }

    public void setSelectionModeActivable(boolean activable) {
        isSelectionModeActivable = activable;
    }

    public void setCloseSelectionModeOnEmptySelection(boolean close) {
        closeSelectionModeOnEmptySelection = close;
    }

    public void setStartSelectionWithLongClick(boolean start) {
        startSelectionWithLongClick = start;
    }

    public void setHighlightSelections(boolean highlight) {
        highlightSelections = highlight;
    }

    @Override
    public void setItems(List<? extends T> items) {
        // Replacing the items always leaves selection mode and reports the resulting state to the
        // mode listener, even if the mode was already off.
        super.setItems(items);
        endSelectionMode();

        if (onSelectionModeListener != null) {
            onSelectionModeListener.onSelectionModeChanged(isSelectionMode);
        }

        // A fresh tracker is built after the old selection is cleared, so no key from the previous
        // item list survives.
        initSelectionTracker();
    }

    /**
     * Inside selection mode this is the tracker's own list; outside it a new empty list is
     * returned on each call.
     */
    public List<T> getSelectedItems() {
        if (isSelectionMode) {
            return selectionTracker.getSelection();
        }
        return new ArrayList<>();
    }

    public void setOnSelectionModeListener(OnSelectionModeListener listener) {
        onSelectionModeListener = listener;
    }

    public void setSelectionTrackerListener(SelectionTrackerListener<T> listener) {
        selectionTrackerListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching discards any earlier tracker, so a selection made before attachment is lost.
        initSelectionTracker();
    }

    /**
     * The full refresh happens only on the transition into the mode; the listener is not told
     * here, which the long-click path does itself.
     */
    public void startSelectionMode() {
        if (!isSelectionMode && isSelectionModeActivable) {
            isSelectionMode = true;
            notifyDataSetChanged();
        }

        // Update the selection mode of all bound viewHolders
        checkAllHolders();
    }

    /**
     * Clears the tracker only when leaving an active mode; callers, not this method, notify
     * OnSelectionModeListener.
     */
    public void endSelectionMode() {
        if (isSelectionMode) {
            isSelectionMode = false;
            selectionTracker.clearSelection();
        }

        // Update the selection mode of all bound viewHolders
        checkAllHolders();
    }

    /**
     * Called from setItems and onAttachedToRecyclerView; each call asks the subclass for a new
     * predicate and installs one observer on the new tracker.
     */
    private void initSelectionTracker() {
        selectionTracker = new SelectionTracker<>();
        selectionPredicate = createSelectionPredicate();
        selectionTracker.setSelectionPredicate(selectionPredicate);
        selectionTracker.addObserver(new SelectionTracker.SelectionObserver<T>() {
            @Override
            public void onItemStateChanged(T key, boolean isSelected, int selectionSize) {
                // Only the affected row is rebound, which refreshes its checkbox and its checkable
                // state from the predicate.
                int position = getItemPosition(key);
                notifyItemChanged(position);

                if (isSelected) {
                    if (selectionTrackerListener != null) {
                        selectionTrackerListener.onItemSelected(key, position, selectionSize);
                    }
                }
                else {
                    if (selectionTrackerListener != null) {
                        selectionTrackerListener.onItemDeselected(key, position, selectionSize);
                    }

                    // For example, with one item selected, unchecking it gives selectionSize 0, so
                    // the mode ends and the listener gets false.
                    if (closeSelectionModeOnEmptySelection && selectionSize == 0) {
                        endSelectionMode();
                        if (!isSelectionMode && onSelectionModeListener != null) {
                            onSelectionModeListener.onSelectionModeChanged(false);
                        }
                    }
                }
            }

            @Override
            public void onSelectionChanged(List<T> selection) {
                if (selectionTrackerListener != null) {
                    selectionTrackerListener.onSelectionChanged(selection);
                }
            }
        });
    }

    protected abstract SelectionPredicate<T> createSelectionPredicate();

    protected abstract ViewHolder onCreateBaseViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindBaseViewHolder(ViewHolder holder, T item, int position, int viewType);

    /**
     * Final so every row gets the selection wrapper; the subclass supplies only the inner holder,
     * inflated against holder.container.
     */
    @Override
    public final SelectableViewHolder<ViewHolder> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView;

        switch (selectionViewType) {
            case SELECTION_VIEW_TYPE_TRANSLATE:
            default:
                itemView = inflater.inflate(R.layout.base_layout_selectable_translatable_recycler_item, parent, false);
                break;
            case SELECTION_VIEW_TYPE_FIXED_TOP_RIGHT:
                itemView = inflater.inflate(R.layout.base_layout_selectable_fixed_top_right_recycler_item, parent, false);
                break;
            case SELECTION_VIEW_TYPE_FIXED_CENTER_LEFT:
                itemView = inflater.inflate(R.layout.base_layout_selectable_fixed_center_left_recycler_item, parent, false);
                break;
        }

        SelectableViewHolder<ViewHolder> holder = new SelectableViewHolder<>(itemView, selectionViewType, highlightSelections);
        holder.baseViewHolder = onCreateBaseViewHolder(inflater, holder.container, viewType);

        // If the subclass already attached its view to the container, adding it again would throw,
        // since Android views accept only one parent.
        if (holder.baseViewHolder.itemView.getParent() == null) {
            holder.container.addView(holder.baseViewHolder.itemView);
        }

        return holder;
    }

    @Override
    public void onViewRecycled(SelectableViewHolder<ViewHolder> holder) {
        super.onViewRecycled(holder);
        boundViewHolders.remove(holder);
    }

    private void checkAllHolders() {
        for (SelectableViewHolder<ViewHolder> viewHolder : boundViewHolders) {
            viewHolder.setSelectionMode(isSelectionMode, true);
        }
    }

    /**
     * Final so the checkbox wiring and holder bookkeeping always run before and after the subclass
     * bind.
     */
    @Override
    public final void onBindViewHolder(SelectableViewHolder<ViewHolder> holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setSelectionMode(isSelectionMode, false);
        T item = getItemAt(position);
        boolean isCheckable = false;
        boolean isChecked = false;

        // A null item is bound as neither checkable nor checked; the predicate sees the current
        // selection, which is empty outside selection mode.
        if (item != null) {
            isCheckable = selectionPredicate.canSelectItem(item, getSelectedItems());
            isChecked = selectionTracker.isSelected(item);
        }

        // Removing the listener first stops bindSelectionState's programmatic check change from
        // selecting or deselecting the item.
        holder.selectionButton.setOnCheckedChangeListener(null);
        holder.bindSelectionState(isCheckable, isChecked);
        holder.selectionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time instead of the bind-time position, because
                // rows can move after binding.
                T item = getItemAt(holder.getAdapterPosition());

                if (item != null) {
                    if (isChecked)
                        selectionTracker.select(item);
                    else
                        selectionTracker.deselect(item);
                }
            }
        });

        // The subclass receives the item even when it is null.
        onBindBaseViewHolder(holder.baseViewHolder, item, position, holder.getItemViewType());
        boundViewHolders.add(holder);
    }

    @Override
    protected boolean onItemClick(SelectableViewHolder<ViewHolder> viewHolder, T item) {
        boolean isClickable = viewHolder.isSelectable() && item != null;
        // If the item is clicked and selection mode is on
        if (isClickable && isSelectionMode) {
            selectionTracker.toggleItemSelection(item);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onItemLongClick(SelectableViewHolder<ViewHolder> viewHolder, T item) {
        super.onItemLongClick(viewHolder, item);

        boolean canStartSelectionMode = viewHolder.isSelectable() && item != null && !isSelectionMode && startSelectionWithLongClick && isSelectionModeActivable;

        // If the item is long clicked and selection mode is still not activated, but must be activated on long click
        if (canStartSelectionMode) {
            startSelectionMode();
            // Check that selection mode has actually started
            if (isSelectionMode) {
                selectionTracker.select(item);

                if (onSelectionModeListener != null) {
                    onSelectionModeListener.onSelectionModeChanged(true);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Called from setItems, from the long-click start and when an empty selection closes the mode.
     */
    public interface OnSelectionModeListener {
        void onSelectionModeChanged(boolean isSelectionModeActivated);
    }

    /**
     * The position passed with each item event comes from getItemPosition at the time of the
     * change.
     */
    public interface SelectionTrackerListener<T> {
        void onItemSelected(T item, int position, int selectionCount);
        void onItemDeselected(T item, int position, int selectionCount);
        void onSelectionChanged(List<T> selection);
    }
}
