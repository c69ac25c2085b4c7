package com.renvalor.hrobjects.GTL;

/**
 * Table groups_gtl: the groups of employees (group_type 2) and of entities (group_type 1) that production
 * quantities are attributed to.
 */
public final class HRGroupGTL {

    private HRGroupGTL() {
    }

    public static String getTableNameSTATIC() {
        return "groups_gtl";
    }
}
