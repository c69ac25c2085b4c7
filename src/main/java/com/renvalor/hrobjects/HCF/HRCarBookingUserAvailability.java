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
 * A car the user may book at a garage in a period.
 */
public class HRCarBookingUserAvailability extends DbSyncableDao
{
    protected int user_id;
    protected String company_id;
    protected String car_id;
    protected String garage_id;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRCarBookingUserAvailability()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarBookingUserAvailability();
    }

    public static String getTableNameSTATIC()
    {
        return "car_booking_user_availability";
    }

    public static int getFieldCountSTATIC()
    {
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, company_id, car_id, garage_id, start_date, end_date, sync_stamp from car_booking_user_availability";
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
        user_id = json.optInt("user_id", 0);
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        garage_id = json.optString("garage_id", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        company_id = "";
        car_id = "";
        garage_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(company_id, 2, err)
                .bind(car_id, 3, err)
                .bind(garage_id, 4, err)
                .bind(start_date, 5, err)
                .bind(end_date, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(company_id, 2, err)
                .bind(car_id, 3, err)
                .bind(garage_id, 4, err)
                .bind(start_date, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(user_id, 3, err)
                .bind(company_id, 4, err)
                .bind(car_id, 5, err)
                .bind(garage_id, 6, err)
                .bind(start_date, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        query.setParameter(company_id, 1);
        query.setParameter(car_id, 2);
        query.setParameter(garage_id, 3);
        query.setParameter(start_date, 4);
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
        user_id = query.getValue(startPos + 0, user_id);
        company_id = query.getValue(startPos + 1, company_id);
        car_id = query.getValue(startPos + 2, car_id);
        garage_id = query.getValue(startPos + 3, garage_id);
        start_date = query.getValue(startPos + 4, HRDate.zero());
        end_date = query.getValue(startPos + 5, HRDate.zero());
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_booking_user_availability(user_id, company_id, car_id, garage_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_booking_user_availability(user_id, company_id, car_id, garage_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_booking_user_availability set end_date = ?, sync_stamp = ? where user_id = ? and company_id = ? and car_id = ? and garage_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_booking_user_availability where user_id = ? and company_id = ? and car_id = ? and garage_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_booking_user_availability where user_id = ? and company_id = ? and car_id = ? and garage_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where user_id = ? and company_id = ? and car_id = ? and garage_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
