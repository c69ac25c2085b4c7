package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;

/**
 * The documents attached to a safety reporting (audit_reportings_attach).
 */
public class HRAuditReportingAttach extends HRDmsLinkDao {
    protected String row_uuid;
    protected int dms_id;

    @Override
    public String getTableName() { return getTableNameSTATIC(); }

    @Override
    public String getSelectString() { return getSelectStringSTATIC(); }

    public static String getTableNameSTATIC() { return "audit_reportings_attach"; }

    public static String getSelectStringSTATIC() { return "select row_uuid, dms_id, sync_stamp from audit_reportings_attach "; }

    @Override
    protected DbDao factoryNew() { return new HRAuditReportingAttach(); }

    /** Takes the key of the reporting the documents belong to. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        row_uuid = ((HRAuditReporting) parent).getRowUuid();
        return true;
    }

    @Override
    public int getDmsId() { return dms_id; }

    @Override
    public void setDmsId(int dmsId) { this.dms_id = dmsId; }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(row_uuid, 1, err);
        stmt.bind(dms_id, 2, err);
        stmt.bind(sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(row_uuid, 1, err);
        stmt.bind(dms_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(sync_stamp, 1, err);
        stmt.bind(row_uuid, 2, err);
        stmt.bind(dms_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(row_uuid, 0);
        qry.setParameter(dms_id, 1);
        return true;
    }

    /** The full iterator walks the documents of one reporting. */
    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(row_uuid, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery qry) {
        row_uuid = qry.getValue(0, row_uuid);
        dms_id = qry.getValue(1, dms_id);
        sync_stamp = qry.getValue(2, sync_stamp);
    }

    @Override
    protected String getInsertString() { return "insert into audit_reportings_attach(row_uuid, dms_id, sync_stamp) values(?, ?, ?)"; }

    @Override
    protected String getReplaceString() { return "replace into audit_reportings_attach(row_uuid, dms_id, sync_stamp) values(?, ?, ?)"; }

    @Override
    protected String getUpdateString() { return "update audit_reportings_attach set sync_stamp = ? where row_uuid = ? and dms_id = ?"; }

    @Override
    protected String getDeleteString() { return "delete from audit_reportings_attach where row_uuid = ? and dms_id = ?"; }

    @Override
    protected String getExistenceQueryString() { return "select exists(select 1 from audit_reportings_attach where row_uuid = ? and dms_id = ? limit 1)"; }

    @Override
    protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uuid = ? and dms_id = ?"; }

    @Override
    protected String getFullIteratorString() { return getSelectStringSTATIC() + "where row_uuid = ?"; }
}
