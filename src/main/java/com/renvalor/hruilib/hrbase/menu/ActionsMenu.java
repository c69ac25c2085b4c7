package com.renvalor.hruilib.hrbase.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The action buttons a screen shows in its bottom bar, in the order they were added.
 */
public class ActionsMenu {

    private final List<ActionMenuItem> items = new ArrayList<>();

    public ActionsMenu addMenuItem(ActionMenuItem item) {
        items.add(item);
        return this;
    }

    public List<ActionMenuItem> getItems() {
        return items;
    }

    public ActionMenuItem findItem(int id) {
        for (ActionMenuItem item : items) {
            if (item.getId() == id)
                return item;
        }
        return null;
    }

    public void clear() {
        items.clear();
    }
}
