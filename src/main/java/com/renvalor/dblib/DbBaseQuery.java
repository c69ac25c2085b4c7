/*
 * Base for queries on a DbSelector: the caller sets the SQL text and binds parameters by position,
 * openCursor runs them through the selector's rawQuery and keeps the resulting cursor, and the
 * getValue overloads read the current row. Parameters are converted on the way in (integral types
 * and booleans to Long, float to Double, dates, times, intervals and points to the values DbValues
 * gives). Reads turn NULL, an unknown column name or an out-of-range index into the caller's
 * default, so a failed query yields defaults rather than exceptions.
 */
package com.renvalor.dblib;

import android.database.Cursor;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one database: its parameters, set by 0-based index, and the values of the current
 * row, read by 0-based column or by column name. A NULL column gives the default value, whose
 * type also chooses the conversion.
 */
public abstract class DbBaseQuery {
    protected final DbSelector db;
    protected String sql;
    /**
     * Index i holds the value of the i-th placeholder; positions never set stay null.
     */
    protected final List<Object> parameters = new ArrayList<>();
    protected Cursor cursor;

    DbBaseQuery(DbSelector db) {
        this.db = db;
    }

    public void setSqlString(String sql) {
        this.sql = sql;
    }

    /**
     * Grows the list with nulls up to the index: setting index 2 on an empty list gives [null,
     * null, value], and setting an index again overwrites it. Returns this so calls can be
     * chained.
     */
    private DbBaseQuery set(Object value, int index) {
        while (parameters.size() <= index) {
            parameters.add(null);
        }
        parameters.set(index, value);
        return this;
    }

    public DbBaseQuery setParameter(String value, int index) { return set(value, index); }
    public DbBaseQuery setParameter(int value, int index) { return set((long) value, index); }
    public DbBaseQuery setParameter(long value, int index) { return set(value, index); }
    public DbBaseQuery setParameter(short value, int index) { return set((long) value, index); }
    public DbBaseQuery setParameter(float value, int index) { return set((double) value, index); }
    public DbBaseQuery setParameter(double value, int index) { return set(value, index); }
    /**
     * true is bound as 1 and false as 0; getValue(int, boolean) reads both back.
     */
    public DbBaseQuery setParameter(boolean value, int index) { return set(value ? 1L : 0L, index); }
    public DbBaseQuery setParameter(IHRDate value, int index) { return set(DbValues.fromDate(value), index); }
    public DbBaseQuery setParameter(IHRDateTime value, int index) { return set(DbValues.fromDateTime(value), index); }
    public DbBaseQuery setParameter(IHRTime value, int index) { return set(DbValues.fromTime(value), index); }
    public DbBaseQuery setParameter(IHRInterval value, int index) { return set(DbValues.fromInterval(value), index); }
    /**
     * A null point binds NULL instead of calling toDbField.
     */
    public DbBaseQuery setParameter(IGeoPoint value, int index) { return set(value == null ? null : value.toDbField(), index); }

    /**
     * Binds the boolean as the text 'true' or 'false', for SQL that compares it with such a
     * literal.
     */
    public DbBaseQuery setParameterBooleanAsLiteral(boolean value, int index) {
        // getValue(int, boolean) reads the text "true" back as true.
        return set(value ? "true" : "false", index);
    }

    /**
     * sql must be set first. Any earlier cursor is closed so a rerun does not leave it open; if
     * rawQuery throws, the error goes into err and cursor stays null, so every getter returns its
     * default.
     */
    protected void openCursor(errorInfo err) {
        closeCursor();
        try {
            cursor = db.rawQuery(sql, parameters);
        } catch (Exception e) {
            err.addError(e);
        }
    }

    protected void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    private boolean isNull(int column) {
        // No cursor, a column of -1 from an unknown name, or an index past the last column all
        // count as NULL; the cursor's row position is not checked here.
        return cursor == null || column < 0 || column >= cursor.getColumnCount() || cursor.isNull(column);
    }

    private int column(String name) {
        // getColumnIndex gives -1 for a name not in the result, which isNull turns into the
        // default.
        return cursor == null ? -1 : cursor.getColumnIndex(name);
    }

    public String getValue(int column, String def) { return isNull(column) ? def : cursor.getString(column); }
    public int getValue(int column, int def) { return isNull(column) ? def : cursor.getInt(column); }
    public long getValue(int column, long def) { return isNull(column) ? def : cursor.getLong(column); }
    public short getValue(int column, short def) { return isNull(column) ? def : cursor.getShort(column); }
    public float getValue(int column, float def) { return isNull(column) ? def : cursor.getFloat(column); }
    public double getValue(int column, double def) { return isNull(column) ? def : cursor.getDouble(column); }
    public boolean getValue(int column, boolean def) {
        if (isNull(column)) {
            return def;
        }
        // Text is true only for "true" in any case or "1", after trimming, so "yes" is false; any
        // other type is read as a number and is true when non-zero.
        if (cursor.getType(column) == Cursor.FIELD_TYPE_STRING) {
            String s = cursor.getString(column).trim();
            return s.equalsIgnoreCase("true") || s.equals("1");
        }
        return cursor.getLong(column) != 0;
    }
    public IHRDate getValue(int column, IHRDate def) { return isNull(column) ? def : DbValues.toDate(cursor, column); }
    /**
     * The overload is chosen by the declared type of the default, so an HRDate default returns an
     * HRDate.
     */
    public HRDate getValue(int column, HRDate def) { return isNull(column) ? def : DbValues.toDate(cursor, column); }
    public IHRDateTime getValue(int column, IHRDateTime def) { return isNull(column) ? def : DbValues.toDateTime(cursor, column); }
    public IHRTime getValue(int column, IHRTime def) { return isNull(column) ? def : DbValues.toTime(cursor, column); }
    public IHRInterval getValue(int column, IHRInterval def) { return isNull(column) ? def : DbValues.toInterval(cursor, column); }
    public HRInterval getValue(int column, HRInterval def) { return isNull(column) ? def : DbValues.toInterval(cursor, column); }
    public IGeoPoint getValue(int column, IGeoPoint def) { return isNull(column) ? def : DbValues.toGeoPoint(cursor, column); }

    /**
     * Each by-name read looks the name up again and then uses the index overload with the same
     * default type.
     */
    public String getValue(String column, String def) { return getValue(column(column), def); }
    public int getValue(String column, int def) { return getValue(column(column), def); }
    public long getValue(String column, long def) { return getValue(column(column), def); }
    public short getValue(String column, short def) { return getValue(column(column), def); }
    public double getValue(String column, double def) { return getValue(column(column), def); }
    public boolean getValue(String column, boolean def) { return getValue(column(column), def); }
    public IHRDate getValue(String column, IHRDate def) { return getValue(column(column), def); }
    public HRDate getValue(String column, HRDate def) { return getValue(column(column), def); }
    public IHRDateTime getValue(String column, IHRDateTime def) { return getValue(column(column), def); }
    public IHRInterval getValue(String column, IHRInterval def) { return getValue(column(column), def); }
    public HRInterval getValue(String column, HRInterval def) { return getValue(column(column), def); }
}
