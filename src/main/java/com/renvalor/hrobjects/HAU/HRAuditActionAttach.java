package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;

/**
 * The documents attached to a corrective action of a survey (audit_actions_attach).
 */
public class HRAuditActionAttach extends HRDmsLinkDao {
    protected String survey_row_uuid;
    protected String action_id;
    protected int dms_id;

    @Override
    public String getTableName() { return getTableNameSTATIC(); }

    @Override
    public String getSelectString() { return getSelectStringSTATIC(); }

    public static String getTableNameSTATIC() { return "audit_actions_attach"; }

    public static String getSelectStringSTATIC() { return "select survey_row_uuid, action_id, dms_id, sync_stamp from audit_actions_attach "; }

    @Override
    protected DbDao factoryNew() { return new HRAuditActionAttach(); }

    /** Takes the key of the action the documents belong to. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        survey_row_uuid = ((HRAuditAction) parent).getSurveyRowUuid();
        action_id = ((HRAuditAction) parent).getActionId();
        return true;
    }

    @Override
    public int getDmsId() { return dms_id; }

    @Override
    public void setDmsId(int dmsId) { this.dms_id = dmsId; }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(survey_row_uuid, 1, err);
        stmt.bind(action_id, 2, err);
        stmt.bind(dms_id, 3, err);
        stmt.bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(survey_row_uuid, 1, err);
        stmt.bind(action_id, 2, err);
        stmt.bind(dms_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(sync_stamp, 1, err);
        stmt.bind(survey_row_uuid, 2, err);
        stmt.bind(action_id, 3, err);
        stmt.bind(dms_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(survey_row_uuid, 0);
        qry.setParameter(action_id, 1);
        qry.setParameter(dms_id, 2);
        return true;
    }

    /** The full iterator walks the documents of one action. */
    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(survey_row_uuid, 0);
        qry.setParameter(action_id, 1);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery qry) {
        survey_row_uuid = qry.getValue(0, survey_row_uuid);
        action_id = qry.getValue(1, action_id);
        dms_id = qry.getValue(2, dms_id);
        sync_stamp = qry.getValue(3, sync_stamp);
    }

    @Override
    protected String getInsertString() { return "insert into audit_actions_attach(survey_row_uuid, action_id, dms_id, sync_stamp) values(?, ?, ?, ?)"; }

    @Override
    protected String getReplaceString() { return "replace into audit_actions_attach(survey_row_uuid, action_id, dms_id, sync_stamp) values(?, ?, ?, ?)"; }

    @Override
    protected String getUpdateString() { return "update audit_actions_attach set sync_stamp = ? where survey_row_uuid = ? and action_id = ? and dms_id = ?"; }

    @Override
    protected String getDeleteString() { return "delete from audit_actions_attach where survey_row_uuid = ? and action_id = ? and dms_id = ?"; }

    @Override
    protected String getExistenceQueryString() { return "select exists(select 1 from audit_actions_attach where survey_row_uuid = ? and action_id = ? and dms_id = ? limit 1)"; }

    @Override
    protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where survey_row_uuid = ? and action_id = ? and dms_id = ?"; }

    @Override
    protected String getFullIteratorString() { return getSelectStringSTATIC() + "where survey_row_uuid = ? and action_id = ?"; }
}
