/*
 * Maps a refuel row of car_fleet_refuels: the date, the odometer reading, the liters and the
 * amount, placed between the inherited car key and sync columns. The four columns keep one order
 * in getEventColumns, bindEventColumns and getEventValues, and the history gets the refuel date
 * and reading.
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
 * A refuel of a fleet car with the odometer reading.
 */
public class HRCarFleetRefuel extends HRCarFleetHistoryEventDao
{
    protected IHRDate refuel_date;
    protected int detection;
    protected double liters;
    protected double amount;

    public HRCarFleetRefuel()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetRefuel();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_refuels";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        return "refuel_date, detection, liters, amount";
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Only the date goes through getHRDate; missing numeric keys fall back to 0.
        refuel_date = json.getHRDate("refuel_date");
        detection = json.optInt("detection", 0);
        liters = json.optDouble("liters", 0.0);
        amount = json.optDouble("amount", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        refuel_date = HRDate.zero();
        detection = 0;
        liters = 0.0;
        amount = 0.0;
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Four event columns take 4 to 7 in an insert, so local_modified binds at 8 and the insert
        // has ten placeholders; in an update they take 1 to 4 and the key 8 to 10.
        stm
                .bind(refuel_date, pos, err)
                .bind(detection, pos + 1, err)
                .bind(liters, pos + 2, err)
                .bind(amount, pos + 3, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        // Query positions are 0-based: from a row start pos is 3, so amount reads at 6 and
        // local_modified at 7.
        refuel_date = query.getValue(pos, HRDate.zero());
        detection = query.getValue(pos + 1, detection);
        liters = query.getValue(pos + 2, liters);
        amount = query.getValue(pos + 3, amount);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // The refuel date at zero time places the refuel in the history.
        return new HRDateTime(refuel_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // The reading taken at the refuel becomes the history's detection value.
        return detection;
    }
}
