/*
 * Holds an entity's code, its description and the code of its module. In a filterable list its
 * title and its filter text are both "code - description", and it shows no subtitle and no
 * description. Equality and hashing use only the code and the module, so the same code in the same
 * module with another description counts as the same entity.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.IHREntityIdent;

import java.util.Objects;

/**
 * An entity's code and description as a module lists it; in a search list it shows and is found
 * by "code - description".
 */
public class HREntityIdent implements IHREntityIdent, IFilterableItem {
    private final String code;
    private final String description;
    private final String module_code;

    public HREntityIdent(String code, String description, String module_code) {
        this.code = code;
        this.description = description;
        this.module_code = module_code;
    }

    /**
     * The text of an entity in the given view format: its code, its description, or "code - description".
     */
    public static String getDescription(IHRTimesheet.EntityViewFormat format, String code, String description) {
        // A null format gives the description, the same as the default branch.
        if (format == null)
            return description;
        switch (format) {
            case Code:
                return code;
            case CodeAndDescription:
                // For code "A1" and description "Pump" this gives "A1 - Pump".
                return code + " - " + description;
            default:
                return description;
        }
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getModuleCode() {
        return module_code;
    }

    @Override
    public String getItemViewTitle(Context context) {
        // The title is the same text that filtering matches.
        return getFilterTarget();
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context) {
        return null;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context) {
        return null;
    }

    @Override
    public String getFilterTarget() {
        return getDescription(IHRTimesheet.EntityViewFormat.CodeAndDescription, code, description);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HREntityIdent))
            return false;
        HREntityIdent other = (HREntityIdent) o;
        // The description takes no part in equality.
        return Objects.equals(code, other.code) && Objects.equals(module_code, other.module_code);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal idents share a hash.
        return Objects.hash(code, module_code);
    }

    @Override
    public String toString() {
        // Only the code is shown, without the description.
        return code;
    }
}
