/*
 * Maps one row of car_fleet_telemetries, an odometer reading of a car, onto the event columns that
 * the history-event base class reads and writes. The base class passes each hook a starting
 * position. getEventColumns, bindEventColumns and getEventValues must therefore list the same
 * three columns in the same order. eventFromWebServiceValues fills the same fields from
 * web-service JSON, and the two history getters place the reading in the car's history.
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
 * An odometer reading of a fleet car.
 */
public class HRCarFleetTelemetry extends HRCarFleetHistoryEventDao
{
    /**
     * Day of the reading only; there is no time column, so the history puts it at midnight.
     */
    protected IHRDate detection_date;
    /**
     * Odometer value; 0 on a fresh object or when the JSON has no detection key.
     */
    protected int detection;
    protected boolean can_modify;

    public HRCarFleetTelemetry()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetTelemetry();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_telemetries";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        return "detection_date, detection, can_modify";
    }

    public boolean getCanModify()
    {
        return can_modify;
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        detection_date = json.getHRDate("detection_date");
        detection = json.optInt("detection", 0);
        can_modify = json.optBoolean("can_modify", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        detection_date = HRDate.zero();
        detection = 0;
        can_modify = false;
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Binds in the order of getEventColumns, counting from the position the base class passes;
        // with pos 4 the date goes to 4, detection to 5 and can_modify to 6.
        stm
                .bind(detection_date, pos, err)
                .bind(detection, pos + 1, err)
                .bind(can_modify, pos + 2, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        // Reads back in that same order from pos; the date falls back to a zero date and the other
        // two to their current values.
        detection_date = query.getValue(pos, HRDate.zero());
        detection = query.getValue(pos + 1, detection);
        can_modify = query.getValue(pos + 2, can_modify);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(detection_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // The odometer value is what the history shows as the detection.
        return detection;
    }
}
