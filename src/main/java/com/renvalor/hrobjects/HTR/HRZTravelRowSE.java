/*
 * Holds the server's answer on one sent row, with infos, has_warnings, has_errors and sync_stamp,
 * keyed by that row's row_uid. Subclasses supply only the table name, and every SQL string here is
 * built from getTableName, so all answer tables share these five columns.
 * setPrimaryKeyFromSourceDao links an answer to the row it concerns. The bind methods fill the ?
 * marks in the order each SQL string names the columns.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

/**
 * The server's answer on a row the app sent, keyed by the row_uid of the row answered.
 */
public abstract class HRZTravelRowSE extends HRDbBidirectionalSE {

    /* the key: the row_uid of the row answered */
    protected String row_uid = "";

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source) {
        // The source must be an HRBidirectionalQueuableDaoUID, or the cast throws
        // ClassCastException.
        this.row_uid = ((HRBidirectionalQueuableDaoUID) source).getRowUid();
    }

    @Override
    public String getSelectString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp  from " + getTableName() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 5 follow the insert and replace column lists.
        stmt.bind(this.row_uid, 1, err).bind(this.infos, 2, err).bind(this.has_warnings, 3, err).bind(this.has_errors, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // row_uid is bound last at 5 because the update string puts it in the where clause.
        stmt.bind(this.infos, 1, err).bind(this.has_warnings, 2, err).bind(this.has_errors, 3, err).bind(this.sync_stamp, 4, err).bind(this.row_uid, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // Query parameters count from 0, while statement binds start at 1.
        query.setParameter(this.row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    /**
     * Reads the five columns from start, in select order, trimming the text columns.
     */
    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.infos = query.getValue(start + 1, "").trim();
        this.has_warnings = query.getValue(start + 2, this.has_warnings);
        this.has_errors = query.getValue(start + 3, this.has_errors);
        this.sync_stamp = query.getValue(start + 4, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public String toString() {
        // String.valueOf turns a null row_uid into the text "null" rather than throwing.
        return String.valueOf(this.row_uid);
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // An exact class match keeps an answer on a draft row from equalling an answer on a
        // generic item that has the same row_uid.
        return obj != null && obj.getClass() == getClass() && StringUtilities.Equal(((HRZTravelRowSE) obj).row_uid, this.row_uid);
    }

    @Override
    protected String getDeleteString() {
        return "delete from " + getTableName() + " where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from " + getTableName() + " where row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from " + getTableName();
    }

    @Override
    protected String getInsertString() {
        return "insert into " + getTableName() + "(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into " + getTableName() + "(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        // Built from the full iterator string, so both queries return the same columns in the same
        // order.
        return getFullIteratorString() + " where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update " + getTableName() + " set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where row_uid = ?";
    }
}
