/*
 * Keeps the selected items in selection order without duplicates. select consults the predicate
 * before adding, and observers are notified only when the selection actually changes. Observers
 * and callers get copies of the selection, so changing them leaves the tracker unchanged.
 */
package com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The items selected in a list, in selection order; observers hear of each item selected or
 * deselected and of the new selection.
 */
public class SelectionTracker<T> {

    public interface SelectionObserver<T> {
        void onItemStateChanged(T key, boolean isSelected, int selectionSize);

        void onSelectionChanged(List<T> selection);
    }

    private final List<T> selection = new ArrayList<>();
    private final List<SelectionObserver<T>> observers = new ArrayList<>();
    private SelectionPredicate<T> selectionPredicate;

    public void setSelectionPredicate(SelectionPredicate<T> selectionPredicate) {
        this.selectionPredicate = selectionPredicate;
    }

    public void addObserver(SelectionObserver<T> observer) {
        observers.add(observer);
    }

    public List<T> getSelection() {
        return new ArrayList<>(selection);
    }

    public boolean isSelected(T item) {
        // Uses equals, so an equal but distinct item counts as selected.
        return selection.contains(item);
    }

    /**
     * Adds the item when the predicate allows it; returns whether it is selected now.
     */
    public boolean select(T item) {
        // An item already selected returns true without asking the predicate or notifying.
        if (selection.contains(item))
            return true;
        if (selectionPredicate != null && !selectionPredicate.canSelectItem(item, getSelection()))
            return false;
        selection.add(item);
        notifyChanged(item, true);
        return true;
    }

    public boolean deselect(T item) {
        // A missing item returns false and notifies nobody.
        if (!selection.remove(item))
            return false;
        notifyChanged(item, false);
        return true;
    }

    public void toggleItemSelection(T item) {
        if (isSelected(item))
            deselect(item);
        else
            select(item);
    }

    public void clearSelection() {
        // Iterates a copy because deselect removes from selection; three items give sizes 2, 1, 0.
        for (T item : getSelection())
            deselect(item);
    }

    private void notifyChanged(T item, boolean selected) {
        // A copy, so observers can be added during a callback without a
        // ConcurrentModificationException.
        for (SelectionObserver<T> observer : new ArrayList<>(observers)) {
            observer.onItemStateChanged(item, selected, selection.size());
            observer.onSelectionChanged(getSelection());
        }
    }
}
