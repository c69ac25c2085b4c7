/*
 * Converts the app's date, time, interval and point values to and from SQLite column values. The
 * from methods turn a value into an object for binding and keep null as null. The to methods
 * rebuild a value from a cursor column through each type's buildFromDbField. bind puts an object
 * into a compiled statement's parameter according to its runtime type.
 */
package com.renvalor.dblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteProgram;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.geopoint.GeoPoint;

/**
 * How values are stored: integers, booleans (1/0), dates, times and date-times as integers (their
 * toDbField), intervals as milliseconds, points as text, strings as text, null as NULL.
 */
class DbValues {
    /**
     * The cast to long makes bind take its Long branch, so the value is stored as an integer
     * rather than as text.
     */
    static Object fromDate(IHRDate v) { return v == null ? null : (long) v.toDbField(); }
    static Object fromDateTime(IHRDateTime v) { return v == null ? null : v.toDbField(); }
    static Object fromTime(IHRTime v) { return v == null ? null : (long) v.toDbField(); }
    static Object fromInterval(IHRInterval v) { return v == null ? null : v.toMilliseconds(); }

    static HRDate toDate(Cursor c, int column) { return HRDate.buildFromDbField(c.getInt(column)); }
    static IHRDateTime toDateTime(Cursor c, int column) { return HRDateTime.buildFromDbField(c.getLong(column)); }
    static IHRTime toTime(Cursor c, int column) { return HRTime.buildFromDbField(c.getInt(column)); }
    static HRInterval toInterval(Cursor c, int column) { return HRInterval.buildFromDbField(c.getLong(column)); }
    static IGeoPoint toGeoPoint(Cursor c, int column) { return GeoPoint.buildFromDbField(c.getString(column)); }

    /**
     * Positions start at 1, as in SQLiteProgram; any type other than Long and Double, Integer
     * included, is bound as its toString text.
     */
    static void bind(SQLiteProgram p, int position, Object value) {
        if (value == null) {
            p.bindNull(position);
        } else if (value instanceof Long) {
            p.bindLong(position, (Long) value);
        } else if (value instanceof Double) {
            p.bindDouble(position, (Double) value);
        } else {
            p.bindString(position, value.toString());
        }
    }
}
