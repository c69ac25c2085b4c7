/*
 * Maps one row of an attachment table, meaning the row_uid of an expense row, a dms_id and a
 * sync_stamp, to the SQL text and parameter binding that DbSyncableDao runs. The table name comes
 * from the subclass constructor and is concatenated into every statement. row_uid and dms_id
 * together form the key. Because both are key columns, an update can only change sync_stamp. Each
 * bind method fills the ? marks in the order its matching SQL string names the columns, and
 * getDbValues reads them back in select order.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * A table of the documents (DMS ids) attached to a ZTravel expense row: row_uid, dms_id and sync_stamp.
 * Each subclass names its table.
 */
public abstract class HRZTravelAttach extends DbSyncableDao {

    /**
     * Set once by the subclass constructor and pasted into every SQL string below.
     */
    private final String table;
    protected String row_uid;
    protected int dms_id;

    protected HRZTravelAttach(String table) {
        this.table = table;
    }

    /**
     * Three, matching the three columns of every select here.
     */
    public int getFieldCount() {
        return 3;
    }

    @Override
    public String getTableName() {
        return table;
    }

    @Override
    public String getSelectString() {
        // Ends with a space so any clause appended to it stays a separate token.
        return "select row_uid, dms_id, sync_stamp from " + table + " ";
    }

    public void setRowUid(String row_uid) {
        this.row_uid = row_uid;
    }

    public void setDmsId(int dms_id) {
        this.dms_id = dms_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 3 follow the column order of the insert and replace strings.
        stmt.bind(this.row_uid, 1, err).bind(this.dms_id, 2, err).bind(this.sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        // Fills the two ? marks of the delete and existence strings, row_uid first.
        stmt.bind(this.row_uid, 1, err).bind(this.dms_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // sync_stamp comes first because the update string puts its set clause before the two-key
        // where clause.
        stmt.bind(this.sync_stamp, 1, err).bind(this.row_uid, 2, err).bind(this.dms_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // Query parameters count from 0, while statement binds count from 1.
        query.setParameter(this.row_uid, 0).setParameter(this.dms_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // The full iterator string has no ? marks, so there is nothing to bind.
        return true;
    }

    /**
     * start is the column where this table's three columns begin in a wider result row. With start
     * 4, columns 4, 5 and 6 are read. row_uid defaults to an empty string and is trimmed, and the
     * other two take the current field values as their defaults.
     */
    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.dms_id = query.getValue(start + 1, this.dms_id);
        this.sync_stamp = query.getValue(start + 2, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        // The base class resets its own state, including sync_stamp, before the key fields are
        // cleared.
        super.emptyValues();
        this.row_uid = "";
        this.dms_id = 0;
    }

    @Override
    public String toString() {
        // The key as text, for example row "ab12" with dms_id 7 gives "ab12/7". hashCode hashes
        // this, so objects equal by key share a hash.
        return StringUtilities.join("/", Arrays.asList(row_uid, String.valueOf(dms_id)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // An exact class match keeps a draft-row attachment from equalling a generic-item
        // attachment that has the same key.
        if (obj == null || obj.getClass() != getClass())
            return false;
        HRZTravelAttach other = (HRZTravelAttach) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid)
                && other.dms_id == this.dms_id;
    }

    @Override
    protected String getDeleteString() {
        return "delete from " + table + " where row_uid = ? and dms_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from " + table + " where row_uid = ? and dms_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, dms_id, sync_stamp from " + table;
    }

    @Override
    protected String getInsertString() {
        return "insert into " + table + "(row_uid, dms_id, sync_stamp) values(?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into " + table + "(row_uid, dms_id, sync_stamp) values(?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, dms_id, sync_stamp from " + table + " where row_uid = ? and dms_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update " + table + " set sync_stamp = ? where row_uid = ? and dms_id = ?";
    }
}
