package com.renvalor.hrobjects.GTL;

/**
 * Table server_sources_gtl: the server sources (source_id) of the timesheet rows and the workflow module
 * (wf_module_id) each belongs to.
 */
public final class HRServerSourceGTL {

    private HRServerSourceGTL() {
    }

    public static String getTableNameSTATIC() {
        return "server_sources_gtl";
    }
}
