/*
 * Maps one row of the stamps table, 51 columns, to fields and back, and supplies the SQL and
 * bindings that the HRBidirectionalQueuableDao base class runs. A stamp is keyed only by
 * local_row_id. The other columns hold employee and subject ids, tag and temporary names, the
 * stamp date and time, the local date-time with its zone and validation flag, coordinates,
 * position tag and geofence, and production data. Columns appear in one fixed order, ending with
 * local_modified and sync_stamp, in the column list, the insert and replace strings,
 * bindAllColumns and getDbValues. bindForFullUpdate moves local_row_id to the end for the where
 * clause.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

/**
 * Rows of the stamps table: the attendance and production stamps made in the app or downloaded,
 * keyed by local_row_id. local_modified above 0 means not yet sent, below 0 rejected, -9 hidden.
 */
public abstract class HRStampsDAO extends HRBidirectionalQueuableDao
{
    /**
     * The only key column. Every delete, existence check, key lookup and update filters on it
     * alone, so it has to differ between stamps for those statements to touch a single row.
     */
    protected long local_row_id;
    protected int user_id;
    protected int stamp_type_value;
    protected int stamp_source_value;
    protected String emp_company_id;
    protected String employee_id;
    protected String sbj_company_id;
    protected String subject_id;
    protected IHRDate stamp_date;
    /**
     * Held as HRSpecializedTime rather than as a plain date type. Every write converts it with
     * toDbField, and getDbValues rebuilds it with buildFromDbField.
     */
    protected HRSpecializedTime stamp_time;
    /**
     * The local date-time and its time zone are separate columns; getDbValues trims the zone text
     * but takes the date-time as returned.
     */
    protected IHRDateTime local_datetime;
    protected String local_timezone;
    protected boolean local_datetime_validated;
    protected String local_coordinates_value;
    protected String local_position_tag_id;
    protected String system_id;
    protected String person_tag_id;
    protected String temp_name;
    protected String temp_surname;
    protected int tanda_direction_value;
    protected String tanda_cause_id;
    protected String tanda_station_id;
    protected String geofence_id;
    protected String prod_operation_value;
    protected String prod_mode_value;
    /**
     * Production quantities kept as doubles, bound and read without rounding.
     */
    protected double prod_qty_worked;
    protected double prod_qty_discarded;
    protected String prod_notes;
    protected boolean prod_local_tanda;
    /**
     * The twenty entity columns share one pattern. prod_ent_n is bound at 29+n by bindAllColumns
     * and at 28+n by bindForFullUpdate, and read at startPos+28+n. So prod_ent_5 goes to 34 on
     * insert, 33 on update and is read from startPos+33.
     */
    protected String prod_ent_1;
    protected String prod_ent_2;
    protected String prod_ent_3;
    protected String prod_ent_4;
    protected String prod_ent_5;
    protected String prod_ent_6;
    protected String prod_ent_7;
    protected String prod_ent_8;
    protected String prod_ent_9;
    protected String prod_ent_10;
    protected String prod_ent_11;
    protected String prod_ent_12;
    protected String prod_ent_13;
    protected String prod_ent_14;
    protected String prod_ent_15;
    protected String prod_ent_16;
    protected String prod_ent_17;
    protected String prod_ent_18;
    protected String prod_ent_19;
    protected String prod_ent_20;

    public static int getFieldCountSTATIC()
    {
        // Equals the names in getColumnsStringSTATIC, the ? marks of the insert and replace
        // strings, and the span getDbValues reads from startPos. Adding a column means changing
        // all of them.
        return 51;
    }

    public static String getTableNameSTATIC()
    {
        return "stamps";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // With alias s every name gets the prefix s., as in s.local_row_id. With null the names
        // stand bare, as the select, full-iterator and key strings use them. local_modified and
        // sync_stamp close the list.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "local_row_id" + ", " + prefix + "user_id" + ", " + prefix + "stamp_type_value" + ", " + prefix + "stamp_source_value" + ", " + prefix + "emp_company_id" + ", " + prefix + "employee_id" + ", " + prefix + "sbj_company_id" + ", " + prefix + "subject_id" + ", " + prefix + "stamp_date" + ", " + prefix + "stamp_time" + ", " + prefix + "local_datetime" + ", " + prefix + "local_timezone" + ", " + prefix + "local_datetime_validated" + ", " + prefix + "local_coordinates_value" + ", " + prefix + "local_position_tag_id" + ", " + prefix + "system_id" + ", " + prefix + "person_tag_id" + ", " + prefix + "temp_name" + ", " + prefix + "temp_surname" + ", " + prefix + "tanda_direction_value" + ", " + prefix + "tanda_cause_id" + ", " + prefix + "tanda_station_id" + ", " + prefix + "geofence_id" + ", " + prefix + "prod_operation_value" + ", " + prefix + "prod_mode_value" + ", " + prefix + "prod_qty_worked" + ", " + prefix + "prod_qty_discarded" + ", " + prefix + "prod_notes" + ", " + prefix + "prod_local_tanda" + ", " + prefix + "prod_ent_1" + ", " + prefix + "prod_ent_2" + ", " + prefix + "prod_ent_3" + ", " + prefix + "prod_ent_4" + ", " + prefix + "prod_ent_5" + ", " + prefix + "prod_ent_6" + ", " + prefix + "prod_ent_7" + ", " + prefix + "prod_ent_8" + ", " + prefix + "prod_ent_9" + ", " + prefix + "prod_ent_10" + ", " + prefix + "prod_ent_11" + ", " + prefix + "prod_ent_12" + ", " + prefix + "prod_ent_13" + ", " + prefix + "prod_ent_14" + ", " + prefix + "prod_ent_15" + ", " + prefix + "prod_ent_16" + ", " + prefix + "prod_ent_17" + ", " + prefix + "prod_ent_18" + ", " + prefix + "prod_ent_19" + ", " + prefix + "prod_ent_20" + ", " + prefix + "local_modified" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        // Ends with a space after the table name, so an appended clause stays separate.
        // getFullIteratorString builds the same select without that space.
        return "select " + getColumnsStringSTATIC(null) + " from stamps ";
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
        // Positions 1 to 51 follow getColumnsStringSTATIC and the ? marks of getInsertString and
        // getReplaceString. A column added to one needs the same place in all of them.
        stmt.bind(this.local_row_id, 1, err);
        stmt.bind(this.user_id, 2, err);
        stmt.bind(this.stamp_type_value, 3, err);
        stmt.bind(this.stamp_source_value, 4, err);
        stmt.bind(this.emp_company_id, 5, err);
        stmt.bind(this.employee_id, 6, err);
        stmt.bind(this.sbj_company_id, 7, err);
        stmt.bind(this.subject_id, 8, err);
        stmt.bind(this.stamp_date, 9, err);
        // Binds the database form of the time, the same form that buildFromDbField reads back in
        // getDbValues.
        stmt.bind(this.stamp_time.toDbField(), 10, err);
        stmt.bind(this.local_datetime, 11, err);
        stmt.bind(this.local_timezone, 12, err);
        stmt.bind(this.local_datetime_validated, 13, err);
        stmt.bind(this.local_coordinates_value, 14, err);
        stmt.bind(this.local_position_tag_id, 15, err);
        stmt.bind(this.system_id, 16, err);
        stmt.bind(this.person_tag_id, 17, err);
        stmt.bind(this.temp_name, 18, err);
        stmt.bind(this.temp_surname, 19, err);
        stmt.bind(this.tanda_direction_value, 20, err);
        stmt.bind(this.tanda_cause_id, 21, err);
        stmt.bind(this.tanda_station_id, 22, err);
        stmt.bind(this.geofence_id, 23, err);
        stmt.bind(this.prod_operation_value, 24, err);
        stmt.bind(this.prod_mode_value, 25, err);
        stmt.bind(this.prod_qty_worked, 26, err);
        stmt.bind(this.prod_qty_discarded, 27, err);
        stmt.bind(this.prod_notes, 28, err);
        stmt.bind(this.prod_local_tanda, 29, err);
        stmt.bind(this.prod_ent_1, 30, err);
        stmt.bind(this.prod_ent_2, 31, err);
        stmt.bind(this.prod_ent_3, 32, err);
        stmt.bind(this.prod_ent_4, 33, err);
        stmt.bind(this.prod_ent_5, 34, err);
        stmt.bind(this.prod_ent_6, 35, err);
        stmt.bind(this.prod_ent_7, 36, err);
        stmt.bind(this.prod_ent_8, 37, err);
        stmt.bind(this.prod_ent_9, 38, err);
        stmt.bind(this.prod_ent_10, 39, err);
        stmt.bind(this.prod_ent_11, 40, err);
        stmt.bind(this.prod_ent_12, 41, err);
        stmt.bind(this.prod_ent_13, 42, err);
        stmt.bind(this.prod_ent_14, 43, err);
        stmt.bind(this.prod_ent_15, 44, err);
        stmt.bind(this.prod_ent_16, 45, err);
        stmt.bind(this.prod_ent_17, 46, err);
        stmt.bind(this.prod_ent_18, 47, err);
        stmt.bind(this.prod_ent_19, 48, err);
        stmt.bind(this.prod_ent_20, 49, err);
        // Written from the field as it stands, so an insert or replace also stores the object's
        // current send state.
        stmt.bind(this.local_modified, 50, err);
        stmt.bind(this.sync_stamp, 51, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        // Fills the single ? of the delete and existence strings.
        stmt.bind(this.local_row_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // All fifty non-key values fill the set list at 1 to 50 in getUpdateString's order, and
        // local_row_id goes last at 51 for the where clause. This shifts every non-key column one
        // place down from its position in bindAllColumns.
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.stamp_type_value, 2, err);
        stmt.bind(this.stamp_source_value, 3, err);
        stmt.bind(this.emp_company_id, 4, err);
        stmt.bind(this.employee_id, 5, err);
        stmt.bind(this.sbj_company_id, 6, err);
        stmt.bind(this.subject_id, 7, err);
        stmt.bind(this.stamp_date, 8, err);
        stmt.bind(this.stamp_time.toDbField(), 9, err);
        stmt.bind(this.local_datetime, 10, err);
        stmt.bind(this.local_timezone, 11, err);
        stmt.bind(this.local_datetime_validated, 12, err);
        stmt.bind(this.local_coordinates_value, 13, err);
        stmt.bind(this.local_position_tag_id, 14, err);
        stmt.bind(this.system_id, 15, err);
        stmt.bind(this.person_tag_id, 16, err);
        stmt.bind(this.temp_name, 17, err);
        stmt.bind(this.temp_surname, 18, err);
        stmt.bind(this.tanda_direction_value, 19, err);
        stmt.bind(this.tanda_cause_id, 20, err);
        stmt.bind(this.tanda_station_id, 21, err);
        stmt.bind(this.geofence_id, 22, err);
        stmt.bind(this.prod_operation_value, 23, err);
        stmt.bind(this.prod_mode_value, 24, err);
        stmt.bind(this.prod_qty_worked, 25, err);
        stmt.bind(this.prod_qty_discarded, 26, err);
        stmt.bind(this.prod_notes, 27, err);
        stmt.bind(this.prod_local_tanda, 28, err);
        stmt.bind(this.prod_ent_1, 29, err);
        stmt.bind(this.prod_ent_2, 30, err);
        stmt.bind(this.prod_ent_3, 31, err);
        stmt.bind(this.prod_ent_4, 32, err);
        stmt.bind(this.prod_ent_5, 33, err);
        stmt.bind(this.prod_ent_6, 34, err);
        stmt.bind(this.prod_ent_7, 35, err);
        stmt.bind(this.prod_ent_8, 36, err);
        stmt.bind(this.prod_ent_9, 37, err);
        stmt.bind(this.prod_ent_10, 38, err);
        stmt.bind(this.prod_ent_11, 39, err);
        stmt.bind(this.prod_ent_12, 40, err);
        stmt.bind(this.prod_ent_13, 41, err);
        stmt.bind(this.prod_ent_14, 42, err);
        stmt.bind(this.prod_ent_15, 43, err);
        stmt.bind(this.prod_ent_16, 44, err);
        stmt.bind(this.prod_ent_17, 45, err);
        stmt.bind(this.prod_ent_18, 46, err);
        stmt.bind(this.prod_ent_19, 47, err);
        stmt.bind(this.prod_ent_20, 48, err);
        stmt.bind(this.local_modified, 49, err);
        stmt.bind(this.sync_stamp, 50, err);
        stmt.bind(this.local_row_id, 51, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // 0-based: the key that statements bind at position 1 goes to parameter 0 here, for
        // getSelectByPrimaryKeyString.
        query.setParameter(this.local_row_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // getFullIteratorString has no ? marks, so nothing is bound and the scan returns every
        // stamp, whatever its local_modified.
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Offsets run 0 to 50 from startPos in column-list order. Through the one-argument
        // overload startPos is 0, so local_row_id is column 0 and sync_stamp is column 50.
        this.local_row_id = query.getValue(startPos + 0, this.local_row_id);
        this.user_id = query.getValue(startPos + 1, this.user_id);
        this.stamp_type_value = query.getValue(startPos + 2, this.stamp_type_value);
        this.stamp_source_value = query.getValue(startPos + 3, this.stamp_source_value);
        // Text columns are trimmed on read; ids, values, dates, quantities and flags are taken as
        // returned. Each call passes the field's current value, whose type selects the getValue
        // overload.
        this.emp_company_id = query.getValue(startPos + 4, this.emp_company_id).trim();
        this.employee_id = query.getValue(startPos + 5, this.employee_id).trim();
        this.sbj_company_id = query.getValue(startPos + 6, this.sbj_company_id).trim();
        this.subject_id = query.getValue(startPos + 7, this.subject_id).trim();
        this.stamp_date = query.getValue(startPos + 8, this.stamp_date);
        // Reads the column with the type given by getDbFieldTYPE and turns it back into an
        // HRSpecializedTime, pairing with toDbField in the bind methods. The current stamp_time is
        // not consulted.
        this.stamp_time = HRSpecializedTime.buildFromDbField(query.getValue(startPos + 9, HRSpecializedTime.getDbFieldTYPE()));
        this.local_datetime = query.getValue(startPos + 10, this.local_datetime);
        this.local_timezone = query.getValue(startPos + 11, this.local_timezone).trim();
        this.local_datetime_validated = query.getValue(startPos + 12, this.local_datetime_validated);
        this.local_coordinates_value = query.getValue(startPos + 13, this.local_coordinates_value).trim();
        this.local_position_tag_id = query.getValue(startPos + 14, this.local_position_tag_id).trim();
        this.system_id = query.getValue(startPos + 15, this.system_id).trim();
        this.person_tag_id = query.getValue(startPos + 16, this.person_tag_id).trim();
        this.temp_name = query.getValue(startPos + 17, this.temp_name).trim();
        this.temp_surname = query.getValue(startPos + 18, this.temp_surname).trim();
        this.tanda_direction_value = query.getValue(startPos + 19, this.tanda_direction_value);
        this.tanda_cause_id = query.getValue(startPos + 20, this.tanda_cause_id).trim();
        this.tanda_station_id = query.getValue(startPos + 21, this.tanda_station_id).trim();
        this.geofence_id = query.getValue(startPos + 22, this.geofence_id).trim();
        this.prod_operation_value = query.getValue(startPos + 23, this.prod_operation_value).trim();
        this.prod_mode_value = query.getValue(startPos + 24, this.prod_mode_value).trim();
        // Quantities keep their decimals; nothing is trimmed or rounded here.
        this.prod_qty_worked = query.getValue(startPos + 25, this.prod_qty_worked);
        this.prod_qty_discarded = query.getValue(startPos + 26, this.prod_qty_discarded);
        this.prod_notes = query.getValue(startPos + 27, this.prod_notes).trim();
        this.prod_local_tanda = query.getValue(startPos + 28, this.prod_local_tanda);
        this.prod_ent_1 = query.getValue(startPos + 29, this.prod_ent_1).trim();
        this.prod_ent_2 = query.getValue(startPos + 30, this.prod_ent_2).trim();
        this.prod_ent_3 = query.getValue(startPos + 31, this.prod_ent_3).trim();
        this.prod_ent_4 = query.getValue(startPos + 32, this.prod_ent_4).trim();
        this.prod_ent_5 = query.getValue(startPos + 33, this.prod_ent_5).trim();
        this.prod_ent_6 = query.getValue(startPos + 34, this.prod_ent_6).trim();
        this.prod_ent_7 = query.getValue(startPos + 35, this.prod_ent_7).trim();
        this.prod_ent_8 = query.getValue(startPos + 36, this.prod_ent_8).trim();
        this.prod_ent_9 = query.getValue(startPos + 37, this.prod_ent_9).trim();
        this.prod_ent_10 = query.getValue(startPos + 38, this.prod_ent_10).trim();
        this.prod_ent_11 = query.getValue(startPos + 39, this.prod_ent_11).trim();
        this.prod_ent_12 = query.getValue(startPos + 40, this.prod_ent_12).trim();
        this.prod_ent_13 = query.getValue(startPos + 41, this.prod_ent_13).trim();
        this.prod_ent_14 = query.getValue(startPos + 42, this.prod_ent_14).trim();
        this.prod_ent_15 = query.getValue(startPos + 43, this.prod_ent_15).trim();
        this.prod_ent_16 = query.getValue(startPos + 44, this.prod_ent_16).trim();
        this.prod_ent_17 = query.getValue(startPos + 45, this.prod_ent_17).trim();
        this.prod_ent_18 = query.getValue(startPos + 46, this.prod_ent_18).trim();
        this.prod_ent_19 = query.getValue(startPos + 47, this.prod_ent_19).trim();
        this.prod_ent_20 = query.getValue(startPos + 48, this.prod_ent_20).trim();
        // local_modified and sync_stamp are read last, at offsets 49 and 50, matching their place
        // at the end of the column list.
        this.local_modified = query.getValue(startPos + 49, this.local_modified);
        this.sync_stamp = query.getValue(startPos + 50, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Blanks every field, so text starts empty and the date, time and date-time start at their
     * zero values before any row is read.
     */
    public HRStampsDAO()
    {
        emptyValues();
    }

    @Override
    public void emptyValues()
    {
        // Resets the base class first; this method then blanks the 49 fields declared in this
        // class.
        super.emptyValues();
        this.local_row_id = 0L;
        this.user_id = 0;
        this.stamp_type_value = 0;
        this.stamp_source_value = 0;
        this.emp_company_id = "";
        this.employee_id = "";
        this.sbj_company_id = "";
        this.subject_id = "";
        this.stamp_date = HRDate.zero();
        this.stamp_time = HRSpecializedTime.zero();
        this.local_datetime = HRDateTime.zero();
        this.local_timezone = "";
        this.local_datetime_validated = false;
        this.local_coordinates_value = "";
        this.local_position_tag_id = "";
        this.system_id = "";
        this.person_tag_id = "";
        this.temp_name = "";
        this.temp_surname = "";
        this.tanda_direction_value = 0;
        this.tanda_cause_id = "";
        this.tanda_station_id = "";
        this.geofence_id = "";
        this.prod_operation_value = "";
        this.prod_mode_value = "";
        this.prod_qty_worked = 0.0;
        this.prod_qty_discarded = 0.0;
        this.prod_notes = "";
        this.prod_local_tanda = false;
        this.prod_ent_1 = "";
        this.prod_ent_2 = "";
        this.prod_ent_3 = "";
        this.prod_ent_4 = "";
        this.prod_ent_5 = "";
        this.prod_ent_6 = "";
        this.prod_ent_7 = "";
        this.prod_ent_8 = "";
        this.prod_ent_9 = "";
        this.prod_ent_10 = "";
        this.prod_ent_11 = "";
        this.prod_ent_12 = "";
        this.prod_ent_13 = "";
        this.prod_ent_14 = "";
        this.prod_ent_15 = "";
        this.prod_ent_16 = "";
        this.prod_ent_17 = "";
        this.prod_ent_18 = "";
        this.prod_ent_19 = "";
        this.prod_ent_20 = "";
    }

    @Override
    protected String getInsertString()
    {
        // 51 ? marks, one for each column named before them, filled in that order by
        // bindAllColumns.
        return "insert into stamps(local_row_id, user_id, stamp_type_value, stamp_source_value, emp_company_id, employee_id, sbj_company_id, subject_id, stamp_date, stamp_time, local_datetime, local_timezone, local_datetime_validated, local_coordinates_value, local_position_tag_id, system_id, person_tag_id, temp_name, temp_surname, tanda_direction_value, tanda_cause_id, tanda_station_id, geofence_id, prod_operation_value, prod_mode_value, prod_qty_worked, prod_qty_discarded, prod_notes, prod_local_tanda, prod_ent_1, prod_ent_2, prod_ent_3, prod_ent_4, prod_ent_5, prod_ent_6, prod_ent_7, prod_ent_8, prod_ent_9, prod_ent_10, prod_ent_11, prod_ent_12, prod_ent_13, prod_ent_14, prod_ent_15, prod_ent_16, prod_ent_17, prod_ent_18, prod_ent_19, prod_ent_20, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Same columns as the insert, but a row whose local_row_id already exists is overwritten
        // instead of rejected.
        return "replace into stamps(local_row_id, user_id, stamp_type_value, stamp_source_value, emp_company_id, employee_id, sbj_company_id, subject_id, stamp_date, stamp_time, local_datetime, local_timezone, local_datetime_validated, local_coordinates_value, local_position_tag_id, system_id, person_tag_id, temp_name, temp_surname, tanda_direction_value, tanda_cause_id, tanda_station_id, geofence_id, prod_operation_value, prod_mode_value, prod_qty_worked, prod_qty_discarded, prod_notes, prod_local_tanda, prod_ent_1, prod_ent_2, prod_ent_3, prod_ent_4, prod_ent_5, prod_ent_6, prod_ent_7, prod_ent_8, prod_ent_9, prod_ent_10, prod_ent_11, prod_ent_12, prod_ent_13, prod_ent_14, prod_ent_15, prod_ent_16, prod_ent_17, prod_ent_18, prod_ent_19, prod_ent_20, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Sets every column except local_row_id, which is only matched in the where clause, so an
        // update never changes a stamp's id.
        return "update stamps set user_id = ?, stamp_type_value = ?, stamp_source_value = ?, emp_company_id = ?, employee_id = ?, sbj_company_id = ?, subject_id = ?, stamp_date = ?, stamp_time = ?, local_datetime = ?, local_timezone = ?, local_datetime_validated = ?, local_coordinates_value = ?, local_position_tag_id = ?, system_id = ?, person_tag_id = ?, temp_name = ?, temp_surname = ?, tanda_direction_value = ?, tanda_cause_id = ?, tanda_station_id = ?, geofence_id = ?, prod_operation_value = ?, prod_mode_value = ?, prod_qty_worked = ?, prod_qty_discarded = ?, prod_notes = ?, prod_local_tanda = ?, prod_ent_1 = ?, prod_ent_2 = ?, prod_ent_3 = ?, prod_ent_4 = ?, prod_ent_5 = ?, prod_ent_6 = ?, prod_ent_7 = ?, prod_ent_8 = ?, prod_ent_9 = ?, prod_ent_10 = ?, prod_ent_11 = ?, prod_ent_12 = ?, prod_ent_13 = ?, prod_ent_14 = ?, prod_ent_15 = ?, prod_ent_16 = ?, prod_ent_17 = ?, prod_ent_18 = ?, prod_ent_19 = ?, prod_ent_20 = ?, local_modified = ?, sync_stamp = ? where local_row_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from stamps where local_row_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single 0 or 1 value. limit 1 lets the inner query stop at the first match.
        return "select exists(select 1 from stamps where local_row_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // No where clause: the scan covers every stamp in the table, with no order by, so the
        // order is whatever the database returns.
        return "select " + getColumnsStringSTATIC(null) + " from stamps";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Selects all columns of one stamp, using the parameter bound by bindQueryByPrimaryKey.
        return "select " + getColumnsStringSTATIC(null) + " from stamps where local_row_id = ?";
    }

    public long getLocalRowId()
    {
        return local_row_id;
    }

    /**
     * Changing the id points every later key operation and update on this object at a different
     * row.
     */
    public void setLocalRowId(long local_row_id)
    {
        this.local_row_id = local_row_id;
    }

    public String getGeofenceId()
    {
        return geofence_id;
    }

    public void setGeofenceId(String geofence_id)
    {
        this.geofence_id = geofence_id;
    }

    /**
     * Stored at position 13 by bindAllColumns and 12 by bindForFullUpdate, and read back at offset
     * 12.
     */
    public void setLocalDatetimeValidated(boolean local_datetime_validated)
    {
        this.local_datetime_validated = local_datetime_validated;
    }

}
