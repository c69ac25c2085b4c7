/*
 * Maps one row of car_booking_user_availability, keyed by company, car and garage, onto a DAO
 * whose other columns come from HRUserPeriodDao. It supplies only the three key columns: their
 * names, reading them from web-service JSON, and moving them into statements and queries, or out
 * of result rows, from a start position it is given. Each of these methods uses slots pos, pos+1
 * and pos+2 in the same order.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRUserPeriodDao;
import org.json.JSONException;

/**
 * A car the user may book at a garage in a period.
 */
public class HRCarBookingUserAvailability extends HRUserPeriodDao
{
    protected String company_id;
    protected String car_id;
    protected String garage_id;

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

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumns()
    {
        // The order here must match bindKeyColumns, setKeyParameters and getKeyValues, which fill
        // pos, pos+1 and pos+2 in this sequence.
        return "company_id, car_id, garage_id";
    }

    @Override
    protected void keyFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A missing key reads as "" instead of raising an error.
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        garage_id = json.optString("garage_id", "");
    }

    @Override
    public void emptyValues()
    {
        // The base fields are reset first, so the constructor starts with empty strings in every
        // field, never nulls.
        super.emptyValues();
        company_id = "";
        car_id = "";
        garage_id = "";
    }

    @Override
    protected void bindKeyColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Fills three consecutive positions; for example, pos 4 puts company_id at 4, car_id at 5
        // and garage_id at 6.
        stm
                .bind(company_id, pos, err)
                .bind(car_id, pos + 1, err)
                .bind(garage_id, pos + 2, err);
    }

    @Override
    protected void setKeyParameters(DbBaseQuery query, int pos)
    {
        query.setParameter(company_id, pos);
        query.setParameter(car_id, pos + 1);
        query.setParameter(garage_id, pos + 2);
    }

    @Override
    protected void getKeyValues(DbBaseQuery query, int pos)
    {
        company_id = query.getValue(pos, company_id);
        car_id = query.getValue(pos + 1, car_id);
        garage_id = query.getValue(pos + 2, garage_id);
    }
}
