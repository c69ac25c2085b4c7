/*
 * Maps rows of app_queue_objects on the queue database, each row pairing a task id with an object
 * id. The pair is the whole key, so the table has no other columns. An instance is filled either
 * by getDbValues from a result row or by setTaskId and setObjId. Each SQL string here has a bind
 * method whose positions follow that string's placeholders. The full iterator lists the links of
 * one task, so task_id must be set before it is bound. deleteByTask drops every link of a task in
 * one statement, without needing an instance.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

/**
 * Links a queued task (app_queue.row_id) to each object it sends, by the object's service queue id,
 * so that an object still waiting to be sent can be recognised.
 */
public class HRQueueObjects extends DbDao
{
    protected long task_id;
    protected String obj_id;

    @Override
    protected DbDao factoryNew()
    {
        return new HRQueueObjects();
    }

    @Override
    public DbID getDbID()
    {
        // Every read and write of this table goes to the queue database, the same one deleteByTask
        // opens directly.
        return DbID.Queue;
    }

    public static int getFieldCountSTATIC()
    {
        return 2;
    }

    public static String getTableNameSTATIC()
    {
        return "app_queue_objects";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        // With alias "q" this gives "q.task_id, q.obj_id"; with null the names stay bare, as in
        // the select strings here.
        return prefix + "task_id" + ", " + prefix + "obj_id";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from app_queue_objects ";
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
        // Statement positions count from 1 and follow the column order of the insert and replace
        // strings: task_id first, then obj_id.
        stmt.bind(this.task_id, 1, err);
        stmt.bind(this.obj_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.task_id, 1, err);
        stmt.bind(this.obj_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.task_id, 1, err);
        stmt.bind(this.obj_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike the 1-based statement positions in the bind
        // methods above.
        query.setParameter(this.task_id, 0);
        query.setParameter(this.obj_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only task_id is bound because the full iterator filters on it alone, which lists every
        // object linked to that task.
        query.setParameter(this.task_id, 0);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.task_id = query.getValue(startPos + 0, this.task_id);
        // obj_id is trimmed on read, so surrounding blanks in the column never reach callers or
        // later key bindings.
        this.obj_id = query.getValue(startPos + 1, this.obj_id).trim();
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
        this.task_id = 0L;
        this.obj_id = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into app_queue_objects(task_id, obj_id) values(?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into app_queue_objects(task_id, obj_id) values(?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update app_queue_objects set  where task_id = ? and obj_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from app_queue_objects where task_id = ? and obj_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from app_queue_objects where task_id = ? and obj_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from app_queue_objects where task_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from app_queue_objects where task_id = ? and obj_id = ?";
    }

    /**
     * Removes the links of a task that left the queue.
     */
    public static void deleteByTask(long task_id, errorInfo err)
    {
        // Works straight on the queue database without a DAO instance; any failure is reported
        // through err.
        DbStatement stmt = DbSelector.get(DbID.Queue).createStatement();
        stmt.setSqlString("delete from app_queue_objects where task_id = ?");
        stmt.bind(task_id, 1, err);
        stmt.executeUpdateDelete(err);
    }

    public void setTaskId(long task_id)
    {
        this.task_id = task_id;
    }

    public void setObjId(String obj_id)
    {
        this.obj_id = obj_id;
    }

}
