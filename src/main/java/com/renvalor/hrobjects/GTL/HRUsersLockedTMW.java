package com.renvalor.hrobjects.GTL;

/**
 * Table users_locked_tmw: the employees (company_id, emp_id) whose teamwork diary is locked (is_locked) and the
 * user (user_id) they log in as.
 */
public final class HRUsersLockedTMW {

    private HRUsersLockedTMW() {
    }

    public static String getTableNameSTATIC() {
        return "users_locked_tmw";
    }
}
