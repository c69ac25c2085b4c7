package com.renvalor.hrobjects.HAU;

import com.renvalor.dblib.DbDao;

/**
 * The documents attached to an audit survey (audit_surveys_attach).
 */
public class HRAuditSurveyAttach extends HRAuditAttach {
    public HRAuditSurveyAttach() { super(getTableNameSTATIC(), "row_uuid"); }

    public static String getTableNameSTATIC() { return "audit_surveys_attach"; }

    @Override
    protected DbDao factoryNew() { return new HRAuditSurveyAttach(); }

    /** Takes the key of the survey the documents belong to. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        key[0] = ((HRAuditSurvey) parent).getRowUuid();
        return true;
    }
}
