/*
 * Maps one row of the car_types table to an object holding an id, a description, two flags and
 * sync_stamp. The column list comes from getColumnsStringSTATIC, which the select, full iterator
 * and primary-key strings all share. Each bind method fills one SQL string's placeholders in that
 * string's order. Rows come from web service JSON or from a query, and string columns are trimmed
 * when read from a query.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONException;

/**
 * A type of car (table car_types); is_hut and is_hcf mark the types the scheduling and the car fleet
 * modules use.
 */
public class HRCarType extends DbSyncableDao
{
    /**
     * car_type_id alone is the key: every where clause filters only on it.
     */
    protected String car_type_id;
    protected String description;
    protected boolean is_hut;
    protected boolean is_hcf;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarType();
    }

    public static int getFieldCountSTATIC()
    {
        // Five columns: car_type_id, description, is_hut, is_hcf and sync_stamp.
        return 5;
    }

    public static String getTableNameSTATIC()
    {
        return "car_types";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // A non-null alias qualifies every column for use in joins. Alias "ct" gives
        // "ct.car_type_id, ct.description, ct.is_hut, ct.is_hcf, ct.sync_stamp", and null gives
        // the bare names.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "car_type_id" + ", " + prefix + "description" + ", " + prefix + "is_hut" + ", " + prefix + "is_hcf" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        // The trailing space lets a where clause be appended without adding one.
        return "select " + getColumnsStringSTATIC(null) + " from car_types ";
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
        stmt.bind(this.car_type_id, 1, err);
        stmt.bind(this.description, 2, err);
        stmt.bind(this.is_hut, 3, err);
        stmt.bind(this.is_hcf, 4, err);
        stmt.bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.car_type_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The update string sets the four value columns first and filters by car_type_id last, so
        // the key binds at position 5 and an update can't change the id itself.
        stmt.bind(this.description, 1, err);
        stmt.bind(this.is_hut, 2, err);
        stmt.bind(this.is_hcf, 3, err);
        stmt.bind(this.sync_stamp, 4, err);
        stmt.bind(this.car_type_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.car_type_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Both strings are trimmed, so a padded value such as " A1 " is held as "A1"; the flags
        // and sync_stamp are read as they are.
        this.car_type_id = query.getValue(startPos + 0, this.car_type_id).trim();
        this.description = query.getValue(startPos + 1, this.description).trim();
        this.is_hut = query.getValue(startPos + 2, this.is_hut);
        this.is_hcf = query.getValue(startPos + 3, this.is_hcf);
        this.sync_stamp = query.getValue(startPos + 4, this.sync_stamp);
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
        this.car_type_id = "";
        this.description = "";
        // Only this class's four fields are reset here, and sync_stamp is left to the superclass
        // call above.
        this.is_hut = false;
        this.is_hcf = false;
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_types(car_type_id, description, is_hut, is_hcf, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_types(car_type_id, description, is_hut, is_hcf, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_types set description = ?, is_hut = ?, is_hcf = ?, sync_stamp = ? where car_type_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_types where car_type_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_types where car_type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // The same columns as the select string, without its trailing space. It has no
        // placeholders, so bindFullIterator binds nothing.
        return "select " + getColumnsStringSTATIC(null) + " from car_types";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from car_types where car_type_id = ?";
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Reads a car type of the server's reply, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // The id is read with getString and no default. A missing description becomes "" and a
        // missing flag becomes false.
        car_type_id = json.getString("car_type_id");
        description = json.optString("description", "");
        is_hut = json.optBoolean("is_hut", false);
        is_hcf = json.optBoolean("is_hcf", false);
    }


}
