package com.renvalor.hrobjects.HAU;

import com.renvalor.dblib.DbDao;

/**
 * The documents attached to a safety reporting (audit_reportings_attach).
 */
public class HRAuditReportingAttach extends HRAuditAttach {
    public HRAuditReportingAttach() { super(getTableNameSTATIC(), "row_uuid"); }

    public static String getTableNameSTATIC() { return "audit_reportings_attach"; }

    @Override
    protected DbDao factoryNew() { return new HRAuditReportingAttach(); }

    /** Takes the key of the reporting the documents belong to. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        key[0] = ((HRAuditReporting) parent).getRowUuid();
        return true;
    }
}
