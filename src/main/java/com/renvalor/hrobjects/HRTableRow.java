/*
 * Builds every SQL string and binding of a table DAO from three names: the table, its key columns
 * and its other columns, each list separated by ", ". Subclasses supply the values in the same
 * orders through key() and values(), and row() joins them. sync_stamp always follows them as the
 * last column. Statement positions start at 1 and query parameters at 0.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * A row of a table whose statements are made from its table and column names: the key columns come
 * first, then the other columns, then sync_stamp.
 */
public abstract class HRTableRow extends DbSyncableDao
{
    private final String table;
    private final String keys;
    private final String columns;

    protected HRTableRow(String table, String keys, String columns)
    {
        this.table = table;
        this.keys = keys;
        // sync_stamp is added to the non-key list so every string and binding ends with it; e.g.
        // "" gives "sync_stamp" and "c" gives "c, sync_stamp".
        this.columns = columns.isEmpty() ? "sync_stamp" : columns + ", sync_stamp";
    }

    /** The values of the key columns, in their order. */
    protected abstract Object[] key();

    /** The values of the other columns, in their order. */
    protected abstract Object[] values();

    /** The values of all columns, the key columns first. */
    protected Object[] row()
    {
        // Copies the key into a longer array and places the values after it, e.g. key [a, b] and
        // values [c] give [a, b, c].
        Object[] key = key(), values = values(), row = Arrays.copyOf(key, key.length + values.length);
        System.arraycopy(values, 0, row, key.length, values.length);
        return row;
    }

    @Override
    public String getTableName()
    {
        return table;
    }

    @Override
    public String getSelectString()
    {
        return "select " + keys + ", " + columns + " from " + table;
    }

    /**
     * Binds each value by its runtime type, starting at position pos, and returns the next free
     * position. A value of any other type, null included, goes to the String bind.
     */
    private static int bind(DbStatement stm, Object[] values, int pos, errorInfo err)
    {
        for (Object value : values)
        {
            if (value instanceof Boolean)
                stm.bind((boolean) (Boolean) value, pos++, err);
            else if (value instanceof Integer)
                stm.bind((int) (Integer) value, pos++, err);
            else if (value instanceof Double)
                stm.bind((double) (Double) value, pos++, err);
            else if (value instanceof Long)
                stm.bind((long) (Long) value, pos++, err);
            else if (value instanceof IHRDate)
                stm.bind((IHRDate) value, pos++, err);
            else if (value instanceof IHRInterval)
                stm.bind((IHRInterval) value, pos++, err);
            else
                stm.bind((String) value, pos++, err);
        }
        return pos;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Key and other values take positions 1 to n, and sync_stamp takes the position bind
        // returns, matching the insert column order.
        stm.bind(sync_stamp, bind(stm, row(), 1, err), err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        bind(stm, key(), 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        Object[] key = key(), row = row();
        // The non-key values fill the set clause first. With keys "a, b" and columns "c", c goes
        // to 1, sync_stamp to 2, a to 3 and b to 4, as in "update t set c = ?, sync_stamp = ?
        // where a = ? and b = ?".
        int pos = bind(stm, Arrays.copyOfRange(row, key.length, row.length), 1, err);
        // stm.bind returns the statement, which then takes the key values after sync_stamp.
        bind(stm.bind(sync_stamp, pos, err), key, pos + 1, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        Object[] key = key();
        for (int i = 0; i < key.length; i++)
            set(query, key[i], i);
        return true;
    }

    /** Sets a query's parameter to an integer, date or text value. */
    protected static void set(DbBaseQuery query, Object value, int index)
    {
        // Only integers and dates are told apart; any other value is cast to String.
        if (value instanceof Integer)
            query.setParameter((int) (Integer) value, index);
        else if (value instanceof IHRDate)
            query.setParameter((IHRDate) value, index);
        else
            query.setParameter((String) value, index);
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    private String marks()
    {
        // Counts all columns, e.g. "a, b, c, sync_stamp" gives 4. The count - 1 NUL chars then
        // each become ",?", giving "?,?,?,?".
        int count = (keys + ", " + columns).split(", ").length;
        return "?" + new String(new char[count - 1]).replace("\0", ",?");
    }

    private String whereKey()
    {
        // E.g. "a, b" gives " where a = ? and b = ?", the key order that every key binding
        // follows.
        return " where " + keys.replace(", ", " = ? and ") + " = ?";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + table + "(" + keys + ", " + columns + ") values(" + marks() + ")";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + table + "(" + keys + ", " + columns + ") values(" + marks() + ")";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + table + " set " + columns.replace(", ", " = ?, ") + " = ?" + whereKey();
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + table + whereKey();
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + table + whereKey() + " limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + whereKey();
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
