/*
 * Maps one row of car_booking_requests, a car booking request keyed by company_id and req_number,
 * for the inherited syncable data-access code. That code runs the SQL strings below with the
 * matching bind methods. A request carries the car, the garage, pickup and return dates and a
 * status, and it comes from a web-service JSON object or a query result. Updates rewrite every
 * non-key column plus sync_stamp, and each bind method follows the placeholder order of the string
 * it serves.
 */
package com.renvalor.hrobjects.HCF;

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
 * A request of the user to book a fleet car.
 */
public class HRCarBookingRequest extends DbSyncableDao
{
    /**
     * company_id and req_number together form the key in every where clause.
     */
    protected String company_id;
    protected int req_number;
    protected String car_id;
    protected String garage_id;
    protected IHRDate pickup_date;
    protected IHRDate return_date;
    protected int status;

    public HRCarBookingRequest()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarBookingRequest();
    }

    public static String getTableNameSTATIC()
    {
        return "car_booking_requests";
    }

    public static int getFieldCountSTATIC()
    {
        // Eight, one for each column of the select string.
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, req_number, car_id, garage_id, pickup_date, return_date, status, sync_stamp from car_booking_requests";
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
        // All seven columns are read, keys included; absent text becomes empty and absent numbers
        // become 0, while the two dates go through getHRDate with no fallback given.
        company_id = json.optString("company_id", "");
        req_number = json.optInt("req_number", 0);
        car_id = json.optString("car_id", "");
        garage_id = json.optString("garage_id", "");
        pickup_date = json.getHRDate("pickup_date");
        return_date = json.getHRDate("return_date");
        status = json.optInt("status", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        req_number = 0;
        car_id = "";
        garage_id = "";
        // Dates start as HRDate.zero() objects rather than null.
        pickup_date = HRDate.zero();
        return_date = HRDate.zero();
        status = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 8 follow the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(req_number, 2, err)
                .bind(car_id, 3, err)
                .bind(garage_id, 4, err)
                .bind(pickup_date, 5, err)
                .bind(return_date, 6, err)
                .bind(status, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Fills the two where placeholders of the delete and existence strings.
        stm
                .bind(company_id, 1, err)
                .bind(req_number, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The six set values take positions 1 to 6 in update-string order, then company_id at 7
        // and req_number at 8 fill the where clause.
        stm
                .bind(car_id, 1, err)
                .bind(garage_id, 2, err)
                .bind(pickup_date, 3, err)
                .bind(return_date, 4, err)
                .bind(status, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(company_id, 7, err)
                .bind(req_number, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based, unlike the statement positions; covers the where clause added by
        // getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(req_number, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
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
        // Offsets follow select order; for example, with startPos 2, pickup_date comes from column
        // 6 and sync_stamp from column 9.
        company_id = query.getValue(startPos + 0, company_id);
        req_number = query.getValue(startPos + 1, req_number);
        car_id = query.getValue(startPos + 2, car_id);
        garage_id = query.getValue(startPos + 3, garage_id);
        // The two dates pass HRDate.zero() as the second argument instead of the current field,
        // unlike the other columns.
        pickup_date = query.getValue(startPos + 4, HRDate.zero());
        return_date = query.getValue(startPos + 5, HRDate.zero());
        status = query.getValue(startPos + 6, status);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_booking_requests(company_id, req_number, car_id, garage_id, pickup_date, return_date, status, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_booking_requests(company_id, req_number, car_id, garage_id, pickup_date, return_date, status, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Every column except the key is rewritten from the current fields, so all of them must be
        // loaded before an update, not only the changed ones.
        return "update car_booking_requests set car_id = ?, garage_id = ?, pickup_date = ?, return_date = ?, status = ?, sync_stamp = ? where company_id = ? and req_number = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_booking_requests where company_id = ? and req_number = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields one true or false value for the bound key.
        return "select exists(select 1 from car_booking_requests where company_id = ? and req_number = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and req_number = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
