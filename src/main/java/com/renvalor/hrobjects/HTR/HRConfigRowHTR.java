package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of a table that the travel module downloads, whose statements are made from its columns:
 * the first key_count columns are its primary key and sync_stamp follows the last one. Each column
 * has a type letter: s text, i integer, n number, b flag, d date.
 */
public abstract class HRConfigRowHTR extends HRTableRow {

    private final int key_count;
    private final String types;
    private final String columns;

    protected HRConfigRowHTR(String table, int key_count, String types, String columns) {
        super(table, names(columns, 0, key_count), names(columns, key_count, types.length()));
        this.key_count = key_count;
        this.types = types;
        this.columns = columns;
    }

    private static String names(String columns, int from, int to) {
        return StringUtilities.join(", ", Arrays.asList(columns.split(", ")).subList(from, to));
    }

    /** The row's values, in the order of all its columns, the key columns first (row() gives them whole). */
    @Override
    protected abstract Object[] values();

    @Override
    protected Object[] row() {
        return values();
    }

    @Override
    protected Object[] key() {
        return Arrays.copyOf(values(), key_count);
    }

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

    @Override
    public String getSelectString() {
        return super.getSelectString() + " ";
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

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(key()));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && Arrays.equals(key(), ((HRConfigRowHTR) obj).key());
    }
}
