package com.renvalor.hrobjects.HAU;

import com.renvalor.dblib.DbDao;

/**
 * The documents attached to a corrective action of a survey (audit_actions_attach).
 */
public class HRAuditActionAttach extends HRAuditAttach {
    public HRAuditActionAttach() { super(getTableNameSTATIC(), "survey_row_uuid", "action_id"); }

    public static String getTableNameSTATIC() { return "audit_actions_attach"; }

    @Override
    protected DbDao factoryNew() { return new HRAuditActionAttach(); }

    /** Takes the key of the action the documents belong to. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        key[0] = ((HRAuditAction) parent).getSurveyRowUuid();
        key[1] = ((HRAuditAction) parent).getActionId();
        return true;
    }
}
