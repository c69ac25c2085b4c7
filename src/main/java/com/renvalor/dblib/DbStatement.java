package com.renvalor.dblib;

import android.database.sqlite.SQLiteStatement;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A data-changing SQL statement (insert, replace, update, delete) on one database. Values are
 * bound by 1-based position and the statement is compiled when it runs.
 */
public class DbStatement {
    private final DbSelector db;
    private String sql;
    private final List<Object> values = new ArrayList<>();

    DbStatement(DbSelector db) {
        this.db = db;
    }

    public void setSqlString(String sql) {
        this.sql = sql;
        values.clear();
    }

    private DbStatement set(Object value, int position) {
        while (values.size() < position) {
            values.add(null);
        }
        values.set(position - 1, value);
        return this;
    }

    public DbStatement bind(String value, int position, errorInfo err) { return set(value, position); }
    public DbStatement bind(int value, int position, errorInfo err) { return set((long) value, position); }
    public DbStatement bind(long value, int position, errorInfo err) { return set(value, position); }
    public DbStatement bind(short value, int position, errorInfo err) { return set((long) value, position); }
    public DbStatement bind(float value, int position, errorInfo err) { return set((double) value, position); }
    public DbStatement bind(double value, int position, errorInfo err) { return set(value, position); }
    public DbStatement bind(boolean value, int position, errorInfo err) { return set(value ? 1L : 0L, position); }
    public DbStatement bind(IHRDate value, int position, errorInfo err) { return set(DbValues.fromDate(value), position); }
    public DbStatement bind(IHRDateTime value, int position, errorInfo err) { return set(DbValues.fromDateTime(value), position); }
    public DbStatement bind(IHRTime value, int position, errorInfo err) { return set(DbValues.fromTime(value), position); }
    public DbStatement bind(IHRInterval value, int position, errorInfo err) { return set(DbValues.fromInterval(value), position); }
    public DbStatement bind(IGeoPoint value, int position, errorInfo err) { return set(value == null ? null : value.toDbField(), position); }

    /**
     * Runs an insert statement and returns the new row's id, or -1 after an error, which goes
     * into err.
     */
    public long executeInsert(errorInfo err) {
        try {
            SQLiteStatement stmt = db.getDatabase().compileStatement(sql);
            try {
                for (int i = 0; i < values.size(); i++) {
                    DbValues.bind(stmt, i + 1, values.get(i));
                }
                return stmt.executeInsert();
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            err.addError(e);
            return -1;
        }
    }

    /**
     * Runs the statement and returns the number of rows it changed, or 0 after an error, which
     * goes into err.
     */
    public int executeUpdateDelete(errorInfo err) {
        try {
            SQLiteStatement stmt = db.getDatabase().compileStatement(sql);
            try {
                for (int i = 0; i < values.size(); i++) {
                    DbValues.bind(stmt, i + 1, values.get(i));
                }
                return stmt.executeUpdateDelete();
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            err.addError(e);
            return 0;
        }
    }
}
