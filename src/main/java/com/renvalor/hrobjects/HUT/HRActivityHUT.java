/*
 * Implements the DbSyncableDao hooks for one row of activities_hut: the SQL text for insert,
 * replace, update, delete, the existence check and the selects, plus the parameter bindings that
 * match each of them. The key is company_id, job_order_id and activity_id. The other columns are
 * description, acronym, car_type_id, has_equipments and the inherited sync_stamp. A row is filled
 * either from a query through getDbValues or from a web service JSON row through
 * fromWebServiceValues. The column order of the select and insert strings, the bind positions and
 * the getDbValues offsets must all agree, so adding or moving a column means changing every one of
 * them together with getFieldCountSTATIC.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HUT.IHRActivityIdent;
import org.json.JSONException;

/**
 * An activity of a job order that operators are planned on, with the car type it needs.
 */
public class HRActivityHUT extends DbSyncableDao implements IHRActivityIdent
{
    /**
     * Key column, with job_order_id and activity_id below; emptyValues and the JSON reader set
     * each key column to the empty string rather than null.
     */
    protected String company_id;
    protected String job_order_id;
    protected String activity_id;
    protected String description;
    protected String acronym;
    protected String car_type_id;
    /**
     * The JSON reader sets this to false when its key is absent.
     */
    protected boolean has_equipments;

    public HRActivityHUT()
    {
        // Starts every field at its empty value, so no string field is null before a row is read.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        // Gives an empty instance of this same class through the factoryNew hook.
        return new HRActivityHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "activities_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Equals the eight columns named in the select string and read by getDbValues; a caller
        // reading a join can add this to a start position to reach the columns after this row.
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, job_order_id, activity_id, description, acronym, car_type_id, has_equipments, sync_stamp from activities_hut";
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

    public String getCompanyId()
    {
        return company_id;
    }

    public String getJobOrderId()
    {
        return job_order_id;
    }

    public String getActivityId()
    {
        return activity_id;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Absent keys fall back to the empty string, so a partial JSON row still leaves no null
        // fields; sync_stamp is not read here and keeps its prior value.
        company_id = json.optString("company_id", "");
        job_order_id = json.optString("job_order_id", "");
        activity_id = json.optString("activity_id", "");
        description = json.optString("description", "");
        acronym = json.optString("acronym", "");
        car_type_id = json.optString("car_type_id", "");
        has_equipments = json.optBoolean("has_equipments", false);
    }

    @Override
    public void emptyValues()
    {
        // The base class resets its own state first, then the columns of this table are reset.
        super.emptyValues();
        company_id = "";
        job_order_id = "";
        activity_id = "";
        description = "";
        acronym = "";
        car_type_id = "";
        has_equipments = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 8 follow the column list of the insert and replace strings, so both
        // statements can share this binding; the method returns true whatever bind does with err.
        stm
                .bind(company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(activity_id, 3, err)
                .bind(description, 4, err)
                .bind(acronym, 5, err)
                .bind(car_type_id, 6, err)
                .bind(has_equipments, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the three key columns at 1 to 3, in the order of the where clause of the delete
        // and existence strings.
        stm
                .bind(company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(activity_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The set columns come first at 1 to 5, then the key at 6 to 8, which is the placeholder
        // order of getUpdateString; for example, acronym goes to position 2 because it is the
        // second assignment there.
        stm
                .bind(description, 1, err)
                .bind(acronym, 2, err)
                .bind(car_type_id, 3, err)
                .bind(has_equipments, 4, err)
                .bind(sync_stamp, 5, err)
                .bind(company_id, 6, err)
                .bind(job_order_id, 7, err)
                .bind(activity_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike statement binds, which count from 1; the order
        // matches the where clause of getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(job_order_id, 1);
        query.setParameter(activity_id, 2);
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
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Offsets 0 to 7 follow the select column order; with startPos 4, for example, company_id
        // is read from column 4 and sync_stamp from column 11.
        company_id = query.getValue(startPos + 0, company_id);
        job_order_id = query.getValue(startPos + 1, job_order_id);
        activity_id = query.getValue(startPos + 2, activity_id);
        description = query.getValue(startPos + 3, description);
        acronym = query.getValue(startPos + 4, acronym);
        car_type_id = query.getValue(startPos + 5, car_type_id);
        has_equipments = query.getValue(startPos + 6, has_equipments);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into activities_hut(company_id, job_order_id, activity_id, description, acronym, car_type_id, has_equipments, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Where a row with the same key already exists, replace into replaces it instead of
        // failing; it uses the same binding as insert.
        return "replace into activities_hut(company_id, job_order_id, activity_id, description, acronym, car_type_id, has_equipments, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update activities_hut set description = ?, acronym = ?, car_type_id = ?, has_equipments = ?, sync_stamp = ? where company_id = ? and job_order_id = ? and activity_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from activities_hut where company_id = ? and job_order_id = ? and activity_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single value telling whether the key is present; limit 1 stops at the first
        // match.
        return "select exists(select 1 from activities_hut where company_id = ? and job_order_id = ? and activity_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the key filter to the plain select, so rows come back in the column order that
        // getDbValues expects.
        return getSelectStringSTATIC() + " where company_id = ? and job_order_id = ? and activity_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
