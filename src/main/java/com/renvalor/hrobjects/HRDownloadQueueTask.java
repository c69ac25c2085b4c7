/*
 * Maps the download_queue_tasks table, keyed by task name and user name, which records for each
 * pair the sync key reached and a resync flag. isResyncRequested reads the row to choose between a
 * full and a differential download. setSynced writes the reached key and clears the flag, and
 * doForceResync sets the flag on all of one user's rows. A missing row already counts as needing a
 * full download.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * The state of a differential download for a user: the server key it is in sync up to, and whether
 * its data must be downloaded whole again.
 */
public class HRDownloadQueueTask extends DbSyncableDao
{
    protected String task_name;
    protected String user_name;
    protected boolean resync;
    /**
     * Server key the data is in sync up to; stored as text and trimmed when read.
     */
    protected String sync_key;

    @Override
    protected DbDao factoryNew()
    {
        return new HRDownloadQueueTask();
    }

    public static int getFieldCountSTATIC()
    {
        // Four data columns plus sync_stamp.
        return 5;
    }

    public static String getTableNameSTATIC()
    {
        return "download_queue_tasks";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        // With alias "t" this gives "t.task_name, t.user_name, t.resync, t.sync_key,
        // t.sync_stamp"; null gives the bare names in the same order.
        return prefix + "task_name" + ", " + prefix + "user_name" + ", " + prefix + "resync" + ", " + prefix + "sync_key" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from download_queue_tasks ";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.task_name, 1, err);
        stmt.bind(this.user_name, 2, err);
        stmt.bind(this.resync, 3, err);
        stmt.bind(this.sync_key, 4, err);
        stmt.bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.task_name, 1, err);
        stmt.bind(this.user_name, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // Order follows getUpdateString: the three updated columns first, then the two key columns
        // of the where clause.
        stmt.bind(this.resync, 1, err);
        stmt.bind(this.sync_key, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        stmt.bind(this.task_name, 4, err);
        stmt.bind(this.user_name, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, statement binds from 1.
        query.setParameter(this.task_name, 0);
        query.setParameter(this.user_name, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Full iteration lists every user's row for one task, so only task_name is bound.
        query.setParameter(this.task_name, 0);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.task_name = query.getValue(startPos + 0, this.task_name).trim();
        this.user_name = query.getValue(startPos + 1, this.user_name).trim();
        // resync is a boolean and is not trimmed; the three strings are.
        this.resync = query.getValue(startPos + 2, this.resync);
        this.sync_key = query.getValue(startPos + 3, this.sync_key).trim();
        this.sync_stamp = query.getValue(startPos + 4, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        this.task_name = "";
        this.user_name = "";
        this.resync = false;
        this.sync_key = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into download_queue_tasks(task_name, user_name, resync, sync_key, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into download_queue_tasks(task_name, user_name, resync, sync_key, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update download_queue_tasks set resync = ?, sync_key = ?, sync_stamp = ? where task_name = ? and user_name = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from download_queue_tasks where task_name = ? and user_name = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from download_queue_tasks where task_name = ? and user_name = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from download_queue_tasks where task_name = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from download_queue_tasks where task_name = ? and user_name = ?";
    }

    /**
     * Copies only the two key fields; the other fields keep their values.
     */
    public void setIdent(HRDownloadQueueTaskIdent ident)
    {
        this.task_name = ident.getTaskName();
        this.user_name = ident.getUserName();
    }

    public String getSyncKey()
    {
        return sync_key;
    }

    /**
     * True when the data of the task must be downloaded whole: it never was for this user, or a
     * resync was forced since.
     */
    public static boolean isResyncRequested(HRDownloadQueueTaskIdent ident, errorInfo err)
    {
        HRDownloadQueueTask task = new HRDownloadQueueTask();
        // Empties the fields first so every column has a value, then sets the two key fields the
        // lookup binds.
        task.emptyValues();
        task.setIdent(ident);
        // When getByPrimaryKey returns false, for example for a pair never synced, the result is
        // true; otherwise the stored flag decides.
        return !task.getByPrimaryKey(err) || task.resync;
    }

    /**
     * Records that the task's data is in sync with the server up to the given key.
     */
    public static void setSynced(HRDownloadQueueTaskIdent ident, String sync_key, errorInfo err)
    {
        HRDownloadQueueTask task = new HRDownloadQueueTask();
        task.emptyValues();
        task.setIdent(ident);
        task.sync_key = sync_key;
        task.resync = false;
        // Replace writes the whole row and inserts it when absent, so the first sync for a task
        // and user creates the row.
        task.doReplace(err);
    }

    /**
     * Makes every download task of the user download its data whole the next time.
     */
    public static int doForceResync(String userName, errorInfo err)
    {
        DbStatement stmt = DbSelector.get().createStatement();
        // Only existing rows are flagged; users without a row already count as needing resync in
        // isResyncRequested.
        stmt.setSqlString("update download_queue_tasks set resync = 1 where user_name = ?");
        stmt.bind(userName, 1, err);
        // Passes on the int that executeUpdateDelete returns.
        return stmt.executeUpdateDelete(err);
    }

}
