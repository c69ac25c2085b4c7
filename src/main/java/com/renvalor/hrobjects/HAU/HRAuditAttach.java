/*
 * Maps a link table whose columns are a parent's key columns, dms_id and sync_stamp, building
 * every SQL string and bind order from the key column names given to the constructor. The row key
 * is the parent key plus dms_id. An update only rewrites sync_stamp, and the full iterator lists
 * the documents of the parent whose key is currently in key.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;

/**
 * A table of the documents attached to an audit record: the record's key columns, dms_id and
 * sync_stamp. Each subclass names its table and key columns and takes the key from its parent.
 */
public abstract class HRAuditAttach extends HRDmsLinkDao {
    private final String table;
    private final String[] keyColumns;
    private final String keyWhere;
    /** The parent's key, one value a key column. */
    protected final String[] key;
    protected int dms_id;

    protected HRAuditAttach(String table, String... keyColumns) {
        this.table = table;
        this.keyColumns = keyColumns;
        // For the columns survey_row_uuid and action_id this gives "survey_row_uuid = ? and
        // action_id = ?"; every where clause below appends " and dms_id = ?" or uses it alone.
        keyWhere = String.join(" = ? and ", keyColumns) + " = ?";
        key = new String[keyColumns.length];
    }

    @Override
    public String getTableName() { return table; }

    @Override
    public String getSelectString() { return "select " + String.join(", ", keyColumns) + ", dms_id, sync_stamp from " + table + " "; }

    @Override
    public int getDmsId() { return dms_id; }

    @Override
    public void setDmsId(int dmsId) { this.dms_id = dmsId; }

    /**
     * Statement indexes are 1-based. With two key columns and first 1 it binds 1 and 2 and returns
     * 3, the next free index.
     */
    private int bindKey(DbStatement stmt, int first, errorInfo err) {
        for (int i = 0; i < key.length; i++)
            stmt.bind(key[i], first + i, err);
        return first + key.length;
    }

    /**
     * Query indexes are 0-based, so the next free index equals the key count.
     */
    private int bindKey(DbBaseQuery qry) {
        for (int i = 0; i < key.length; i++)
            qry.setParameter(key[i], i);
        return key.length;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // The order is key columns, dms_id, sync_stamp, as in columns().
        int next = bindKey(stmt, 1, err);
        stmt.bind(dms_id, next, err);
        stmt.bind(sync_stamp, next + 1, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        // Binds the parameters of the key-and-dms_id where clause: with two key columns, key at 1
        // and 2 and dms_id at 3.
        stmt.bind(dms_id, bindKey(stmt, 1, err), err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // The set clause comes first, so sync_stamp takes index 1. With two key columns the keys
        // go to 2 and 3 and dms_id to 4.
        stmt.bind(sync_stamp, 1, err);
        stmt.bind(dms_id, bindKey(stmt, 2, err), err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        // dms_id goes right after the key values, at index key.length.
        qry.setParameter(dms_id, bindKey(qry));
        return true;
    }

    /** The full iterator walks the documents of one parent. */
    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
        bindKey(qry);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery qry) {
        // Reads in select order: key values first, then dms_id at key.length and sync_stamp after
        // it.
        for (int i = 0; i < key.length; i++)
            key[i] = qry.getValue(i, key[i]);
        dms_id = qry.getValue(key.length, dms_id);
        sync_stamp = qry.getValue(key.length + 1, sync_stamp);
    }

    /**
     * Gives one "?" plus key.length + 1 more, one per column. With two key columns that is
     * "values(?, ?, ?, ?)".
     */
    private String columns() { return table + "(" + String.join(", ", keyColumns) + ", dms_id, sync_stamp) values(?" + ", ?".repeat(key.length + 1) + ")"; }

    @Override
    protected String getInsertString() { return "insert into " + columns(); }

    @Override
    protected String getReplaceString() { return "replace into " + columns(); }

    /**
     * Only sync_stamp is set, since every other column is part of the row key.
     */
    @Override
    protected String getUpdateString() { return "update " + table + " set sync_stamp = ? where " + keyWhere + " and dms_id = ?"; }

    @Override
    protected String getDeleteString() { return "delete from " + table + " where " + keyWhere + " and dms_id = ?"; }

    @Override
    protected String getExistenceQueryString() { return "select exists(select 1 from " + table + " where " + keyWhere + " and dms_id = ? limit 1)"; }

    @Override
    protected String getSelectByPrimaryKeyString() { return getSelectString() + "where " + keyWhere + " and dms_id = ?"; }

    @Override
    protected String getFullIteratorString() { return getSelectString() + "where " + keyWhere; }
}
