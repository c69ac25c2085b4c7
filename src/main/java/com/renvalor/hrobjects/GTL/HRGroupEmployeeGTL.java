package com.renvalor.hrobjects.GTL;

/**
 * Table groups_employees_gtl: the employees (company_id, emp_id) of a group (group_type, group_id).
 */
public final class HRGroupEmployeeGTL {

    private HRGroupEmployeeGTL() {
    }

    public static String getTableNameSTATIC() {
        return "groups_employees_gtl";
    }
}
