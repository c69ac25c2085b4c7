package com.renvalor.hrobjects.GTL;

/**
 * Table groups_entities_gtl: the entity tuples (ent_1 .. ent_20, empty = any value) of a group (group_type, group_id).
 */
public final class HRGroupEntityGTL {

    private HRGroupEntityGTL() {
    }

    public static String getTableNameSTATIC() {
        return "groups_entities_gtl";
    }
}
