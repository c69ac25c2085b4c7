/*
 * Maps rows of employee_geofences to protected fields, keyed by company_id, emp_id,
 * geofence_company_id and geofence_id; the class is abstract, so instances come from subclasses.
 * getColumnsStringSTATIC fixes the eighteen-column order for the select strings. The insert and
 * replace strings, bindAllColumns and getDbValues repeat that order, while the update binds put
 * the four key columns last and the key binds use them alone. The full iterator lists one
 * employee's geofences within one geofence company by binding the first three key columns.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Rows of employee_geofences: the places (square or circle around a centre, or an NFC tag) where
 * an employee may stamp, by employee and geofence.
 */
public abstract class HREmployeeGeoFenceDAO extends DbSyncableDao
{
    /**
     * company_id, emp_id, geofence_company_id and geofence_id together form the primary key used
     * by every where clause below.
     */
    protected String company_id;
    protected String emp_id;
    protected String geofence_company_id;
    protected String geofence_id;
    protected String description;
    protected String notes;
    protected int geo_type;
    protected double latitude;
    protected double longitude;
    protected int distance;
    protected double latitude_min;
    protected double longitude_min;
    protected double latitude_max;
    protected double longitude_max;
    protected String nfc_tag_id;
    protected int stamp_direction_value;
    protected int stamp_type_value;

    public static int getFieldCountSTATIC()
    {
        // Counts the columns listed by getColumnsStringSTATIC, including sync_stamp (18).
        return 18;
    }

    public static String getTableNameSTATIC()
    {
        return "employee_geofences";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // A null alias gives bare column names. An alias such as "g" gives "g.company_id,
        // g.emp_id, …, g.sync_stamp" for use in a joined select.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "company_id" + ", " + prefix + "emp_id" + ", " + prefix + "geofence_company_id" + ", " + prefix + "geofence_id" + ", " + prefix + "description" + ", " + prefix + "notes" + ", " + prefix + "geo_type" + ", " + prefix + "latitude" + ", " + prefix + "longitude" + ", " + prefix + "distance" + ", " + prefix + "latitude_min" + ", " + prefix + "longitude_min" + ", " + prefix + "latitude_max" + ", " + prefix + "longitude_max" + ", " + prefix + "nfc_tag_id" + ", " + prefix + "stamp_direction_value" + ", " + prefix + "stamp_type_value" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        // The trailing space lets a where or order clause be appended directly.
        return "select " + getColumnsStringSTATIC(null) + " from employee_geofences ";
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
        // Statement positions are 1-based in the column order of getColumnsStringSTATIC, as the
        // insert and replace strings need.
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        stmt.bind(this.geofence_company_id, 3, err);
        stmt.bind(this.geofence_id, 4, err);
        stmt.bind(this.description, 5, err);
        stmt.bind(this.notes, 6, err);
        stmt.bind(this.geo_type, 7, err);
        stmt.bind(this.latitude, 8, err);
        stmt.bind(this.longitude, 9, err);
        stmt.bind(this.distance, 10, err);
        stmt.bind(this.latitude_min, 11, err);
        stmt.bind(this.longitude_min, 12, err);
        stmt.bind(this.latitude_max, 13, err);
        stmt.bind(this.longitude_max, 14, err);
        stmt.bind(this.nfc_tag_id, 15, err);
        stmt.bind(this.stamp_direction_value, 16, err);
        stmt.bind(this.stamp_type_value, 17, err);
        stmt.bind(this.sync_stamp, 18, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        // These fill the four key placeholders, in order, of the delete and existence strings.
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        stmt.bind(this.geofence_company_id, 3, err);
        stmt.bind(this.geofence_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The fourteen non-key values fill the set list. The four keys follow at positions 15 to
        // 18 for the where clause of getUpdateString.
        stmt.bind(this.description, 1, err);
        stmt.bind(this.notes, 2, err);
        stmt.bind(this.geo_type, 3, err);
        stmt.bind(this.latitude, 4, err);
        stmt.bind(this.longitude, 5, err);
        stmt.bind(this.distance, 6, err);
        stmt.bind(this.latitude_min, 7, err);
        stmt.bind(this.longitude_min, 8, err);
        stmt.bind(this.latitude_max, 9, err);
        stmt.bind(this.longitude_max, 10, err);
        stmt.bind(this.nfc_tag_id, 11, err);
        stmt.bind(this.stamp_direction_value, 12, err);
        stmt.bind(this.stamp_type_value, 13, err);
        stmt.bind(this.sync_stamp, 14, err);
        stmt.bind(this.company_id, 15, err);
        stmt.bind(this.emp_id, 16, err);
        stmt.bind(this.geofence_company_id, 17, err);
        stmt.bind(this.geofence_id, 18, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are 0-based and fill the four placeholders of
        // getSelectByPrimaryKeyString.
        query.setParameter(this.company_id, 0);
        query.setParameter(this.emp_id, 1);
        query.setParameter(this.geofence_company_id, 2);
        query.setParameter(this.geofence_id, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only three parameters are bound, matching the three placeholders of
        // getFullIteratorString, so every geofence_id for that key prefix is returned.
        query.setParameter(this.company_id, 0);
        query.setParameter(this.emp_id, 1);
        query.setParameter(this.geofence_company_id, 2);
        return true;
    }

    /**
     * startPos is the index of company_id in the result row, so the eighteen columns can be read
     * from a wider row, such as one selected with an aliased column list; text columns are trimmed
     * as they are read.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
        this.emp_id = query.getValue(startPos + 1, this.emp_id).trim();
        this.geofence_company_id = query.getValue(startPos + 2, this.geofence_company_id).trim();
        this.geofence_id = query.getValue(startPos + 3, this.geofence_id).trim();
        this.description = query.getValue(startPos + 4, this.description).trim();
        this.notes = query.getValue(startPos + 5, this.notes).trim();
        this.geo_type = query.getValue(startPos + 6, this.geo_type);
        this.latitude = query.getValue(startPos + 7, this.latitude);
        this.longitude = query.getValue(startPos + 8, this.longitude);
        this.distance = query.getValue(startPos + 9, this.distance);
        this.latitude_min = query.getValue(startPos + 10, this.latitude_min);
        this.longitude_min = query.getValue(startPos + 11, this.longitude_min);
        this.latitude_max = query.getValue(startPos + 12, this.latitude_max);
        this.longitude_max = query.getValue(startPos + 13, this.longitude_max);
        this.nfc_tag_id = query.getValue(startPos + 14, this.nfc_tag_id).trim();
        this.stamp_direction_value = query.getValue(startPos + 15, this.stamp_direction_value);
        this.stamp_type_value = query.getValue(startPos + 16, this.stamp_type_value);
        this.sync_stamp = query.getValue(startPos + 17, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        // sync_stamp is not reset in this method; only super.emptyValues may reset it.
        super.emptyValues();
        this.company_id = "";
        this.emp_id = "";
        this.geofence_company_id = "";
        this.geofence_id = "";
        this.description = "";
        this.notes = "";
        this.geo_type = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.distance = 0;
        this.latitude_min = 0.0;
        this.longitude_min = 0.0;
        this.latitude_max = 0.0;
        this.longitude_max = 0.0;
        this.nfc_tag_id = "";
        this.stamp_direction_value = 0;
        this.stamp_type_value = 0;
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_geofences(company_id, emp_id, geofence_company_id, geofence_id, description, notes, geo_type, latitude, longitude, distance, latitude_min, longitude_min, latitude_max, longitude_max, nfc_tag_id, stamp_direction_value, stamp_type_value, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // In SQLite, replace into removes a row that clashes on the primary key and inserts the
        // new one, so it works both as insert and as overwrite.
        return "replace into employee_geofences(company_id, emp_id, geofence_company_id, geofence_id, description, notes, geo_type, latitude, longitude, distance, latitude_min, longitude_min, latitude_max, longitude_max, nfc_tag_id, stamp_direction_value, stamp_type_value, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Only non-key columns are set. Moving a row to another key takes a delete and an insert.
        return "update employee_geofences set description = ?, notes = ?, geo_type = ?, latitude = ?, longitude = ?, distance = ?, latitude_min = ?, longitude_min = ?, latitude_max = ?, longitude_max = ?, nfc_tag_id = ?, stamp_direction_value = ?, stamp_type_value = ?, sync_stamp = ? where company_id = ? and emp_id = ? and geofence_company_id = ? and geofence_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_geofences where company_id = ? and emp_id = ? and geofence_company_id = ? and geofence_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields 1 or 0 for the four bound key values.
        return "select exists(select 1 from employee_geofences where company_id = ? and emp_id = ? and geofence_company_id = ? and geofence_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from employee_geofences where company_id = ? and emp_id = ? and geofence_company_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from employee_geofences where company_id = ? and emp_id = ? and geofence_company_id = ? and geofence_id = ?";
    }

    /**
     * Only these four fields have public getters in this class.
     */
    public String getGeofenceCompanyId()
    {
        return geofence_company_id;
    }

    public String getGeofenceId()
    {
        return geofence_id;
    }

    public String getDescription()
    {
        return description;
    }

    public String getNotes()
    {
        return notes;
    }

}
