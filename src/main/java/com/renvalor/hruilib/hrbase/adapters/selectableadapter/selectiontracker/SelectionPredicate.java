package com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker;

import java.util.List;

/**
 * Says whether an item may join the current selection.
 */
public interface SelectionPredicate<T> {
    boolean canSelectItem(T item, List<T> selection);
}
