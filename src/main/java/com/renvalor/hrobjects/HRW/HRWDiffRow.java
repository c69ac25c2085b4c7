/*
 * Generic synced DAO for a diff table whose column names, key size and values each subclass
 * supplies. store and storeAll put one values array into values, stamp it and write it with a
 * replace. The SQL builders and bind methods are all derived from the column names and key_count,
 * so binding positions line up with the generated statements. Values must be Boolean, Integer,
 * IHRDate or String, the four types the bind helpers handle.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A row of a table that the differential reasons download fills with the server's items, for the
 * reasons SQL script to carry into the employees' reason tables. Its columns are those given, the
 * first key_count of them its key, then sync_stamp; values holds them in that order.
 */
public abstract class HRWDiffRow extends DbSyncableDao
{
    private final String table;
    private final int key_count;
    private final String[] columns;
    /**
     * One value per column, in column order and without sync_stamp; it stays empty until store or
     * a read fills it.
     */
    protected Object[] values = new Object[0];

    protected HRWDiffRow(String table, int key_count, String... columns)
    {
        this.table = table;
        this.key_count = key_count;
        this.columns = columns;
    }

    @Override
    public String getTableName()
    {
        return table;
    }

    /**
     * Stores one item under the sync's stamp or, when the server deleted it, under stamp -1, which
     * the end of the download removes.
     */
    protected void store(boolean deleted, DbSyncContext synccontext, errorInfo err, Object... values)
    {
        this.values = values;
        if (deleted)
            setSyncStamp(-1);
        else
            synccontext.setSyncStamp(this);
        doReplace(err);
    }

    /**
     * Stores each item of the server as the column values that toValues gives, up to the first
     * error; none is deleted.
     */
    protected <T> void storeAll(List<T> list, Function<T, Object[]> toValues, DbSyncContext synccontext, errorInfo err)
    {
        for (T item : list)
        {
            // The error is checked before each item, so a failed write stops the rest; an empty
            // list writes nothing.
            if (!err.isAllOk())
                break;
            store(false, synccontext, err, toValues.apply(item));
        }
    }

    /**
     * The columns of a reason of an hour group, followed by the rest.
     */
    protected static Object[] group(HrWsHrwGetReasons.GetReasonsResponse.Payload.ReasonGroupIdent key, Object... rest)
    {
        // The four hour-group key values come first, matching the company_id, plantb_id,
        // presgrp_id and hr_reason_id columns that open each such subclass.
        List<Object> all = new ArrayList<>(Arrays.asList(key.getCompanyId(), key.getPlantbId(), key.getPresgrpId(), key.getReasonId()));
        all.addAll(Arrays.asList(rest));
        return all.toArray();
    }

    private List<String> columns(int from, int to)
    {
        return Arrays.asList(columns).subList(from, to);
    }

    private String where(int count)
    {
        // Joins the first count column names into a where clause: with count 2 and columns
        // company_id, emp_id it gives " where company_id = ? and emp_id = ?".
        return " where " + StringUtilities.join(" = ? and ", columns(0, count)) + " = ?";
    }

    private static void bind(DbStatement stmt, Object value, int pos, errorInfo err)
    {
        // Anything that is not a Boolean, Integer or IHRDate is bound as a String.
        if (value instanceof Boolean)
            stmt.bind((boolean) value, pos, err);
        else if (value instanceof Integer)
            stmt.bind((int) value, pos, err);
        else if (value instanceof IHRDate)
            stmt.bind((IHRDate) value, pos, err);
        else
            stmt.bind((String) value, pos, err);
    }

    private static void setParameter(DbBaseQuery query, Object value, int index)
    {
        // Same type dispatch as bind, but query parameters count from 0 where statement positions
        // count from 1.
        if (value instanceof Boolean)
            query.setParameter((boolean) value, index);
        else if (value instanceof Integer)
            query.setParameter((int) value, index);
        else if (value instanceof IHRDate)
            query.setParameter((IHRDate) value, index);
        else
            query.setParameter((String) value, index);
    }

    @Override
    public String getSelectString()
    {
        return "select " + StringUtilities.join(", ", Arrays.asList(columns)) + ", sync_stamp from " + getTableName() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        for (int i = 0; i < values.length; i++)
            bind(stmt, values[i], i + 1, err);
        stmt.bind(sync_stamp, values.length + 1, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        for (int i = 0; i < key_count; i++)
            bind(stmt, values[i], i + 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // Binds in the order of the update string: non-key values, then sync_stamp, then key
        // values. For six columns with key_count 5 that puts end_date at 1, sync_stamp at 2 and
        // the five keys at 3 to 7.
        int pos = 1;
        for (int i = key_count; i < values.length; i++)
            bind(stmt, values[i], pos++, err);
        stmt.bind(sync_stamp, pos++, err);
        for (int i = 0; i < key_count; i++)
            bind(stmt, values[i], pos++, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        for (int i = 0; i < key_count; i++)
            setParameter(query, values[i], i);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Binds every key column except the last, matching getFullIteratorString; with key_count 1
        // it binds nothing.
        for (int i = 0; i < key_count - 1; i++)
            setParameter(query, values[i], i);
        return true;
    }

    /**
     * Reads the row's columns as text.
     */
    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Every column is read with a text default, so integer, boolean and date columns come back
        // as String.
        values = new Object[columns.length];
        for (int i = 0; i < values.length; i++)
            values[i] = query.getValue(i, "");
        sync_stamp = query.getValue(values.length, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        // One ? per column plus one for sync_stamp: for company_id, emp_id it gives insert into
        // hrw_diff_employees(company_id, emp_id, sync_stamp) values(?,?,?).
        return "insert into " + getTableName() + "(" + StringUtilities.join(", ", Arrays.asList(columns)) + ", sync_stamp) values(?"
                + StringUtilities.join("", Collections.nCopies(columns.length, ",?")) + ")";
    }

    @Override
    protected String getReplaceString()
    {
        // Reuses the insert text after its first word, giving replace into with the same columns
        // and placeholders.
        return "replace" + getInsertString().substring("insert".length());
    }

    @Override
    protected String getUpdateString()
    {
        List<String> set = new ArrayList<>(columns(key_count, columns.length));
        set.add("sync_stamp");
        // Sets the non-key columns and sync_stamp, keyed by all key columns: with columns a, b, c
        // and key_count 2 it gives update t set c = ?, sync_stamp = ? where a = ? and b = ?.
        return "update " + getTableName() + " set " + StringUtilities.join(" = ?, ", set) + " = ?" + where(key_count);
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + where(key_count);
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + where(key_count) + " limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // Selects by every key column except the last; a one-column key gets no where clause and
        // walks the whole table.
        return getSelectString() + (key_count > 1 ? where(key_count - 1) : "");
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + where(key_count);
    }
}
