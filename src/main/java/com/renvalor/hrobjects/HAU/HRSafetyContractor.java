/*
 * Maps one row of safety_contractors, keyed by contractor_id, to fields and back. The SQL strings
 * and bind methods come in pairs: each bind method puts fields at the positions of the
 * placeholders in its string. getDbValues reads result columns in the select string's order.
 * fromWebServiceValues fills the fields from a JSON row, and emptyValues resets them to empty
 * strings.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A contractor a safety reporting may name (table safety_contractors).
 */
public class HRSafetyContractor extends HRAuditDbSyncableDao
{
    protected String contractor_id;
    protected String contractor_desc;

    public HRSafetyContractor()
    {
        // Sets the fields to empty strings, so a fresh object binds and reads with non-null
        // defaults.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSafetyContractor();
    }

    public static String getTableNameSTATIC()
    {
        return "safety_contractors";
    }

    public static int getFieldCountSTATIC()
    {
        // Three columns: contractor_id, contractor_desc and sync_stamp, as in the select string.
        return 3;
    }

    public static String getSelectStringSTATIC()
    {
        return "select contractor_id, contractor_desc, sync_stamp from safety_contractors";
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

    public String getContractorId()
    {
        return contractor_id;
    }

    public void setContractorId(String value)
    {
        this.contractor_id = value;
    }

    public String getContractorDesc()
    {
        return contractor_desc;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A missing name yields an empty string; sync_stamp is not read here, so it keeps its
        // current value.
        contractor_id = json.optString("contractor_id", "");
        contractor_desc = json.optString("contractor_desc", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "contractors";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Returns this same object while iterateOnSelf(err) is true and null once it is false, so
        // every result is the one instance rather than a new object.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        // Lets the base class reset its own fields before the contractor columns are cleared.
        super.emptyValues();
        contractor_id = "";
        contractor_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 3 follow the column list of both the insert and the replace string.
        stm
                .bind(contractor_id, 1, err)
                .bind(contractor_desc, 2, err)
                .bind(sync_stamp, 3, err);
        // The result is true whatever bind met; bind takes err, so any report goes there.
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(contractor_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets contractor_desc and sync_stamp first and matches contractor_id
        // last, so the key binds at position 3.
        stm
                .bind(contractor_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(contractor_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike the statement binds above, which start at 1.
        query.setParameter(contractor_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator string has no placeholders, so nothing is bound.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Starts at column 0, matching the plain select string.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // For a join whose first table gives 4 columns, startPos 4 reads contractor_id from column
        // 4, contractor_desc from 5 and sync_stamp from 6; each call passes the field's current
        // value as the second argument.
        contractor_id = query.getValue(startPos + 0, contractor_id);
        contractor_desc = query.getValue(startPos + 1, contractor_desc);
        sync_stamp = query.getValue(startPos + 2, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into safety_contractors(contractor_id, contractor_desc, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // replace into writes the row whether or not a row with that contractor_id already exists.
        return "replace into safety_contractors(contractor_id, contractor_desc, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update safety_contractors set contractor_desc = ?, sync_stamp = ? where contractor_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from safety_contractors where contractor_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single 0 or 1 for whether the key exists.
        return "select exists(select 1 from safety_contractors where contractor_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the key filter to the shared select, so the column order read by getDbValues
        // stays the same.
        return getSelectStringSTATIC() + " where contractor_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
