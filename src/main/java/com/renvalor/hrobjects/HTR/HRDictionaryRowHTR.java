/*
 * Adds the description column shared by its subclasses and serves it as both the title and the
 * filter text of a choice-list item, with no subtitle or description line.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

/**
 * A travel configuration row that a choice list shows and filters by its description alone.
 */
public abstract class HRDictionaryRowHTR extends HRConfigRowHTR {

    /**
     * Each subclass fills this in setValues() and returns it from values(); the base class never
     * sets it directly.
     */
    protected String description;

    protected HRDictionaryRowHTR(String table, int key_count, String types, String columns) {
        super(table, key_count, types, columns);
    }

    public String getItemViewTitle(Context context) {
        return this.description;
    }

    public String getFilterTarget() {
        return this.description;
    }

    public boolean hasItemViewSubtitle() {
        return false;
    }

    public String getItemViewSubtitle(Context context) {
        return null;
    }

    public boolean hasItemViewDescription() {
        return false;
    }

    public String getItemViewDescription(Context context) {
        return null;
    }
}
