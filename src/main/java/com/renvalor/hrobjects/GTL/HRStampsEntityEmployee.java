package com.renvalor.hrobjects.GTL;

/**
 * A row of the production activity summary: an entity header at a level (its value and the level's
 * caption) or an employee leaf under the last header.
 */
public class HRStampsEntityEmployee {
    private final int item_type;
    private final int level;
    private final String value;
    private final String caption;

    public HRStampsEntityEmployee(int item_type, int level, String value, String caption) {
        this.item_type = item_type;
        this.level = level;
        this.value = value;
        this.caption = caption;
    }

    public int getItemType() {
        return item_type;
    }

    public int getLevel() {
        return level;
    }

    public String getValue() {
        return value;
    }

    public String getCaption() {
        return caption;
    }
}
