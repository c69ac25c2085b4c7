package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A row that the server's downloads keep in step: sync_stamp holds the level of the sync that
 * wrote it (see DbSyncContext), and rows a sync did not write again are deleted.
 */
public abstract class DbSyncableDao extends DbDao {
    protected int sync_stamp;

    public int getSyncStamp() {
        return sync_stamp;
    }

    public void setSyncStamp(int sync_stamp) {
        this.sync_stamp = sync_stamp;
    }

    /**
     * Copies the parent's key into this row's key; false when the parent is not one this row
     * belongs to.
     */
    public boolean SetKeyForParent(DbDao parent) {
        return false;
    }

    /**
     * The statement that setSyncOnAllRecords runs; its one parameter is the stamp.
     */
    public String getSqlSyncOnAllRecords() {
        return "update " + getTableName() + " set sync_stamp = ?";
    }

    /**
     * Gives every row the stamp, so that the rows not written again before doSyncOnAllRecords
     * with the same stamp are deleted there.
     */
    public int setSyncOnAllRecords(int stamp, errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString(getSqlSyncOnAllRecords());
        stmt.bind(stamp, 1, err);
        return stmt.executeUpdateDelete(err);
    }

    /**
     * Deletes the rows that still carry the stamp given to setSyncOnAllRecords.
     */
    public int doSyncOnAllRecords(int stamp, errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString("delete from " + getTableName() + " where sync_stamp = ?");
        stmt.bind(stamp, 1, err);
        return stmt.executeUpdateDelete(err);
    }
}
