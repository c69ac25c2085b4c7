/*
 * Derives all SQL text and parameter binding for a dictionary table from one column list that a
 * subclass supplies: key columns first, the description column last, and sync_stamp appended by
 * this class. Every bind and read walks getValues in that order, so getColumns, getValues and
 * setValues must agree in length and order. Keys are matched by equality on every key column. Only
 * the full iterator narrows to the first key, and only when there are at least two keys.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import java.util.Arrays;
import java.util.Collections;

/**
 * A row of a dictionary table: its text key columns and a description, read trimmed. With a key of two
 * columns the full iterator lists the rows of the first one.
 */
public abstract class HRDictionaryDao extends DbSyncableDao
{
    /**
     * The key columns, then the description column.
     */
    protected abstract String[] getColumns();

    /**
     * The values of the columns, in their order.
     */
    protected abstract String[] getValues();

    /**
     * Receives an array in column order, one entry per column; getDbValues and emptyValues both
     * pass the full length.
     */
    protected abstract void setValues(String[] values);

    protected String getColumnList()
    {
        return StringUtilities.join(", ", Arrays.asList(getColumns())) + ", sync_stamp";
    }

    private String getKeyCondition(int keys)
    {
        String[] columns = getColumns();
        StringBuilder condition = new StringBuilder();
        for (int i = 0; i < keys; i++)
            condition.append(i == 0 ? "" : " and ").append(columns[i]).append(" = ?");
        return condition.toString();
    }

    private int getKeyCount()
    {
        return getColumns().length - 1;
    }

    @Override
    public String getSelectString()
    {
        return "select " + getColumnList() + " from " + getTableName() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        String[] values = getValues();
        for (int i = 0; i < values.length; i++)
            stmt.bind(values[i], i + 1, err);
        // sync_stamp goes last, matching its place in getColumnList; with three columns it is
        // parameter 4.
        stmt.bind(this.sync_stamp, values.length + 1, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        String[] values = getValues();
        for (int i = 0; i < values.length - 1; i++)
            stmt.bind(values[i], i + 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        String[] values = getValues();
        // Matches getUpdateString: the description is parameter 1, sync_stamp is 2, then the keys
        // follow from 3 in the where clause.
        stmt.bind(values[values.length - 1], 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        for (int i = 0; i < values.length - 1; i++)
            stmt.bind(values[i], i + 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        String[] values = getValues();
        for (int i = 0; i < values.length - 1; i++)
            query.setParameter(values[i], i);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        if (getKeyCount() > 1)
            query.setParameter(getValues()[0], 0);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        String[] values = getValues();
        for (int i = 0; i < values.length; i++)
            values[i] = query.getValue(startPos + i, values[i]).trim();
        setValues(values);
        this.sync_stamp = query.getValue(startPos + values.length, this.sync_stamp);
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
        String[] values = new String[getColumns().length];
        // Every column becomes an empty string, so an emptied row has no null columns.
        Arrays.fill(values, "");
        setValues(values);
    }

    @Override
    protected String getInsertString()
    {
        // One placeholder per column plus one for sync_stamp, for example four for customers.
        return "insert into " + getTableName() + "(" + getColumnList() + ") values(" + StringUtilities.join(",", Collections.nCopies(getColumns().length + 1, "?")) + ")";
    }

    @Override
    protected String getReplaceString()
    {
        // Reuses the insert text with its first word replaced, giving "replace into ..." with the
        // same columns and placeholders.
        return "replace" + getInsertString().substring("insert".length());
    }

    @Override
    protected String getUpdateString()
    {
        // Only the description and sync_stamp are written; the key columns are only matched.
        return "update " + getTableName() + " set " + getColumns()[getKeyCount()] + " = ?, sync_stamp = ? where " + getKeyCondition(getKeyCount());
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where " + getKeyCondition(getKeyCount());
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where " + getKeyCondition(getKeyCount()) + " limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnList() + " from " + getTableName() + (getKeyCount() > 1 ? " where " + getKeyCondition(1) : "");
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnList() + " from " + getTableName() + " where " + getKeyCondition(getKeyCount());
    }
}
