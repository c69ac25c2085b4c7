/*
 * Maps a due service of car_fleet_deadlines: the service type and id, the due date, the due
 * odometer reading and whether it is done, between the inherited car key and sync columns. The
 * five columns keep one order in getEventColumns, bindEventColumns and getEventValues, and the
 * history sees the due date and due reading of the row.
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
 * A service due on a fleet car by a date or an odometer reading.
 */
public class HRCarFleetMaintenanceDeadline extends HRCarFleetHistoryEventDao
{
    protected String service_type;
    protected String service_id;
    protected IHRDate deadline_date;
    protected int deadline_detection;
    protected boolean done;

    public HRCarFleetMaintenanceDeadline()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetMaintenanceDeadline();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_deadlines";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        return "service_type, service_id, deadline_date, deadline_detection, done";
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys fall back to an empty string, 0 or false; only the date goes through
        // getHRDate.
        service_type = json.optString("service_type", "");
        service_id = json.optString("service_id", "");
        deadline_date = json.getHRDate("deadline_date");
        deadline_detection = json.optInt("deadline_detection", 0);
        done = json.optBoolean("done", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        service_type = "";
        service_id = "";
        deadline_date = HRDate.zero();
        deadline_detection = 0;
        done = false;
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Five event columns take 4 to 8 in an insert, with local_modified at 9, and 1 to 5 in an
        // update, with the key at 9 to 11.
        stm
                .bind(service_type, pos, err)
                .bind(service_id, pos + 1, err)
                .bind(deadline_date, pos + 2, err)
                .bind(deadline_detection, pos + 3, err)
                .bind(done, pos + 4, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        // Query positions are 0-based; from a row start pos is 3, so done reads at 7 and
        // local_modified at 8.
        service_type = query.getValue(pos, service_type);
        service_id = query.getValue(pos + 1, service_id);
        deadline_date = query.getValue(pos + 2, HRDate.zero());
        deadline_detection = query.getValue(pos + 3, deadline_detection);
        done = query.getValue(pos + 4, done);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // A deadline's history time is its due date at zero time; the done flag does not change
        // it.
        return new HRDateTime(deadline_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // The due reading is what the history gets as this event's detection value.
        return deadline_detection;
    }
}
