/*
 * Maps one row of the car_fleet_unavailability table to an object keyed by company, car and start
 * date. Values come in from web service JSON through fromWebServiceValues or from a query through
 * getDbValues. They go out through the bind methods, each of which fills the placeholders of one
 * SQL string below in that string's order. The constructor empties every field first, so the dates
 * start as HRDate.zero() and the strings as "" rather than null.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A period in which a car of the fleet can't be assigned.
 */
public class HRCarFleetUnavailability extends DbSyncableDao
{
    /**
     * The key is company_id, car_id and start_date together: every where clause below filters on
     * these three.
     */
    protected String company_id;
    protected String car_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected String description;

    public HRCarFleetUnavailability()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetUnavailability();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_unavailability";
    }

    public static int getFieldCountSTATIC()
    {
        // Six selected columns, the five fields plus sync_stamp, so a row read from startPos spans
        // startPos to startPos + 5.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, start_date, end_date, description, sync_stamp from car_fleet_unavailability";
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

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        // The dates are read with no default, unlike the strings, which become "" when their key
        // is absent.
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 follow the column list of both the insert string and the replace
        // string.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(start_date, 3, err)
                .bind(end_date, 4, err)
                .bind(description, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(start_date, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets end_date, description and sync_stamp first and filters by the key
        // last, so the key binds at positions 4 to 6. An update therefore can't change company_id,
        // car_id or start_date, because they only pick the row.
        stm
                .bind(end_date, 1, err)
                .bind(description, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(company_id, 4, err)
                .bind(car_id, 5, err)
                .bind(start_date, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, while statement binds count from 1.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(start_date, 2);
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
        // With startPos 4, for example, company_id is read from column 4 and sync_stamp from
        // column 9.
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        start_date = query.getValue(startPos + 2, start_date);
        end_date = query.getValue(startPos + 3, end_date);
        description = query.getValue(startPos + 4, description);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_unavailability(company_id, car_id, start_date, end_date, description, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Same columns and placeholder order as the insert string, so bindAllColumns fits both.
        return "replace into car_fleet_unavailability(company_id, car_id, start_date, end_date, description, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_unavailability set end_date = ?, description = ?, sync_stamp = ? where company_id = ? and car_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_fleet_unavailability where company_id = ? and car_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_fleet_unavailability where company_id = ? and car_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // The select string ends without a space, so the appended clause starts with one.
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
