/*
 * Maps one row of car_fleet_tolls, a motorway toll paid with a car, onto the three event columns
 * handled by the history-event base class. getEventColumns, bindEventColumns and getEventValues
 * share one column order, counted from the position the base class supplies. JSON from the web
 * service fills the same fields. A toll enters the car's history at its date with no odometer
 * value.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A motorway toll paid with a fleet car.
 */
public class HRCarFleetToll extends HRCarFleetHistoryEventDao
{
    protected IHRDate event_date;
    protected String description;
    protected double amount;

    public HRCarFleetToll()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetToll();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_tolls";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        return "event_date, description, amount";
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Description and amount fall back to empty and 0.0 when missing; the date is read with
        // getHRDate.
        event_date = json.getHRDate("event_date");
        description = json.optString("description", "");
        amount = json.optDouble("amount", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        event_date = HRDate.zero();
        description = "";
        amount = 0.0;
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Order must match getEventColumns; with pos 1 the date goes to 1, description to 2 and
        // amount to 3.
        stm
                .bind(event_date, pos, err)
                .bind(description, pos + 1, err)
                .bind(amount, pos + 2, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        event_date = query.getValue(pos, HRDate.zero());
        // Description and amount keep their current values as the default; the date defaults to a
        // zero date.
        description = query.getValue(pos + 1, description);
        amount = query.getValue(pos + 2, amount);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(event_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // A toll carries no odometer value, so its detection in the history is 0.
        return 0;
    }
}
