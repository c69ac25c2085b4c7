/*
 * Represents one row of car_fleet_accidents as a fleet history event. It supplies only the event
 * columns (event_date, place, description): reading them from JSON, binding them, and reading them
 * back from a start position. The rest of the row is left to HRCarFleetHistoryEventDao. For the
 * history view it reports the accident date at time zero.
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
 * An accident of a fleet car.
 */
public class HRCarFleetAccident extends HRCarFleetHistoryEventDao
{
    protected IHRDate event_date;
    protected String place;
    protected String description;

    public HRCarFleetAccident()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetAccident();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_accidents";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        // The order must match bindEventColumns and getEventValues, which use pos, pos+1 and
        // pos+2.
        return "event_date, place, description";
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Unlike the other two columns, the date is read without a default, and the method's
        // throws clause passes any JSONException on.
        event_date = json.getHRDate("event_date");
        place = json.optString("place", "");
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // The zero date is the empty value, and it is also the fallback in getEventValues.
        event_date = HRDate.zero();
        place = "";
        description = "";
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        stm
                .bind(event_date, pos, err)
                .bind(place, pos + 1, err)
                .bind(description, pos + 2, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        // The fallback is a fresh zero date rather than the current event_date, while the other
        // columns fall back to their current values.
        event_date = query.getValue(pos, HRDate.zero());
        place = query.getValue(pos + 1, place);
        description = query.getValue(pos + 2, description);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // An accident stores only a day, so the history time is HRTime.zero().
        return new HRDateTime(event_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return 0;
    }
}
