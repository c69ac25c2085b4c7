package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of a table that the travel module downloads, whose statements are made from its columns:
 * the first key_count columns are its primary key and sync_stamp follows the last one. Each column
 * has a type letter: s text, i integer, n number, b flag, d date.
 */
public abstract class HRConfigRowHTR extends DbSyncableDao {

    private final String table;
    private final int key_count;
    private final String types;
    private final String columns;

    protected HRConfigRowHTR(String table, int key_count, String types, String columns) {
        this.table = table;
        this.key_count = key_count;
        this.types = types;
        this.columns = columns;
    }

    /** The row's values, in the order of its columns. */
    protected abstract Object[] values();

    /** Takes the row's values, given in the order of its columns. */
    protected abstract void setValues(Object[] values);

    /** The rows that the condition selects with its parameters, read into new rows. */
    @SuppressWarnings("unchecked")
    protected <T> List<T> rows(String condition, errorInfo err, Object... parameters) {
        DbIteratorContainer container = select(condition, parameters);
        List<T> rows = new ArrayList<>();
        T row;
        while ((row = (T) iterateOnNew(container, err)) != null && err.isAllOk())
            rows.add(row);
        return rows;
    }

    /**
     * The row valid on the date (the latest period starting on or before it; an open end date has no
     * end) among those that the key condition selects with the key, or null.
     */
    @SuppressWarnings("unchecked")
    protected <T> T validOn(String key_condition, IHRDate date, errorInfo err, Object... key) {
        Object[] parameters = Arrays.copyOf(key, key.length + 2);
        parameters[key.length] = parameters[key.length + 1] = date;
        DbIteratorContainer container = select("where " + key_condition + " and start_date <= ? and (end_date >= ? or end_date = 0) order by start_date desc", parameters);
        DbQuery query = container.getStmtIterate();
        T row = (T) iterateOnNew(container, err);
        query.close(err);
        return err.isAllOk() ? row : null;
    }

    private DbIteratorContainer select(String condition, Object[] parameters) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectString() + condition);
        DbQuery query = container.getStmtIterate();
        for (int i = 0; i < parameters.length; i++)
            set(query, parameters[i], i);
        return container;
    }

    private static void set(DbBaseQuery query, Object value, int index) {
        if (value instanceof Integer)
            query.setParameter((int) value, index);
        else if (value instanceof IHRDate)
            query.setParameter((IHRDate) value, index);
        else
            query.setParameter((String) value, index);
    }

    private static void bind(DbStatement stmt, Object value, int position, errorInfo err) {
        if (value instanceof Integer)
            stmt.bind((int) value, position, err);
        else if (value instanceof Double)
            stmt.bind((double) value, position, err);
        else if (value instanceof Boolean)
            stmt.bind((boolean) value, position, err);
        else if (value instanceof IHRDate)
            stmt.bind((IHRDate) value, position, err);
        else
            stmt.bind((String) value, position, err);
    }

    @Override
    public String getTableName() {
        return table;
    }

    @Override
    public String getSelectString() {
        return getFullIteratorString() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        Object[] values = values();
        for (int i = 0; i < values.length; i++)
            bind(stmt, values[i], i + 1, err);
        stmt.bind(this.sync_stamp, values.length + 1, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        Object[] values = values();
        for (int i = 0; i < key_count; i++)
            bind(stmt, values[i], i + 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        Object[] values = values();
        for (int i = key_count; i < values.length; i++)
            bind(stmt, values[i], i - key_count + 1, err);
        stmt.bind(this.sync_stamp, values.length - key_count + 1, err);
        for (int i = 0; i < key_count; i++)
            bind(stmt, values[i], values.length - key_count + 2 + i, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        Object[] values = values();
        for (int i = 0; i < key_count; i++)
            set(query, values[i], i);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        Object[] values = values();
        for (int i = 0; i < values.length; i++) {
            switch (types.charAt(i)) {
                case 'i': values[i] = query.getValue(start + i, (int) values[i]); break;
                case 'n': values[i] = query.getValue(start + i, (double) values[i]); break;
                case 'b': values[i] = query.getValue(start + i, (boolean) values[i]); break;
                case 'd': values[i] = query.getValue(start + i, (IHRDate) values[i]); break;
                default: values[i] = query.getValue(start + i, "").trim();
            }
        }
        setValues(values);
        this.sync_stamp = query.getValue(start + values.length, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    /**
     * Reads the row from a record of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        String[] names = columns.split(", ");
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            switch (types.charAt(i)) {
                case 'i': values[i] = json.optInt(name, 0); break;
                case 'n': values[i] = json.optDouble(name, 0); break;
                case 'b': values[i] = json.optBoolean(name, false); break;
                case 'd': values[i] = json.has(name) ? json.getHRDate(name) : HRDate.zero(); break;
                default: values[i] = json.optString(name, "").trim();
            }
        }
        setValues(values);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        Object[] values = new Object[types.length()];
        for (int i = 0; i < values.length; i++) {
            switch (types.charAt(i)) {
                case 'i': values[i] = 0; break;
                case 'n': values[i] = 0.0; break;
                case 'b': values[i] = false; break;
                case 'd': values[i] = HRDate.zero(); break;
                default: values[i] = "";
            }
        }
        setValues(values);
    }

    /** The values of the primary key. */
    private List<Object> key() {
        return Arrays.asList(values()).subList(0, key_count);
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", key());
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && key().equals(((HRConfigRowHTR) obj).key());
    }

    /** The primary key's condition, one parameter a column. */
    private String keyCondition() {
        String[] names = columns.split(", ");
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < key_count; i++)
            sql.append(i > 0 ? " and " : "").append(names[i]).append(" = ?");
        return sql.toString();
    }

    private String marks() {
        StringBuilder sql = new StringBuilder("?");
        for (int i = 0; i < types.length(); i++)
            sql.append(", ?");
        return sql.toString();
    }

    @Override
    protected String getDeleteString() {
        return "delete from " + table + " where " + keyCondition();
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from " + table + " where " + keyCondition() + " limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select " + columns + ", sync_stamp from " + table;
    }

    @Override
    protected String getInsertString() {
        return "insert into " + table + "(" + columns + ", sync_stamp) values(" + marks() + ")";
    }

    @Override
    protected String getReplaceString() {
        return "replace into " + table + "(" + columns + ", sync_stamp) values(" + marks() + ")";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return getFullIteratorString() + " where " + keyCondition();
    }

    @Override
    protected String getUpdateString() {
        String[] names = columns.split(", ");
        StringBuilder sql = new StringBuilder("update " + table + " set ");
        for (int i = key_count; i < names.length; i++)
            sql.append(names[i]).append(" = ?, ");
        return sql.append("sync_stamp = ? where ").append(keyCondition()).toString();
    }
}
