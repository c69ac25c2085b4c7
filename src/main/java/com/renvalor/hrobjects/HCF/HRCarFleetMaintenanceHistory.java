/*
 * Maps a done service of car_fleet_maintenances: type and id of the service, the garage, delivery
 * and return dates, the odometer reading and the amount, between the inherited car key and sync
 * columns. Its seven columns keep one order in getEventColumns, bindEventColumns and
 * getEventValues, and the history places the row by its delivery date.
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
 * A service done on a fleet car, from delivery to the garage to return.
 */
public class HRCarFleetMaintenanceHistory extends HRCarFleetHistoryEventDao
{
    protected String service_type;
    protected String service_id;
    protected String garage_id;
    protected IHRDate delivery_date;
    protected IHRDate return_date;
    protected int detection;
    protected double amount;

    public HRCarFleetMaintenanceHistory()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetMaintenanceHistory();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_maintenances";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        return "service_type, service_id, garage_id, delivery_date, return_date, detection, amount";
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Both dates go through getHRDate; the other keys fall back to an empty string or 0 when
        // missing.
        service_type = json.optString("service_type", "");
        service_id = json.optString("service_id", "");
        garage_id = json.optString("garage_id", "");
        delivery_date = json.getHRDate("delivery_date");
        return_date = json.getHRDate("return_date");
        detection = json.optInt("detection", 0);
        amount = json.optDouble("amount", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        service_type = "";
        service_id = "";
        garage_id = "";
        delivery_date = HRDate.zero();
        return_date = HRDate.zero();
        detection = 0;
        amount = 0.0;
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Seven event columns take 4 to 10 in an insert, so local_modified binds at 11 and the
        // insert has 13 placeholders; in an update they take 1 to 7 and the key 11 to 13.
        stm
                .bind(service_type, pos, err)
                .bind(service_id, pos + 1, err)
                .bind(garage_id, pos + 2, err)
                .bind(delivery_date, pos + 3, err)
                .bind(return_date, pos + 4, err)
                .bind(detection, pos + 5, err)
                .bind(amount, pos + 6, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        // Read at 0-based positions; from a row start pos is 3, so amount reads at 9 and
        // local_modified at 10.
        service_type = query.getValue(pos, service_type);
        service_id = query.getValue(pos + 1, service_id);
        garage_id = query.getValue(pos + 2, garage_id);
        delivery_date = query.getValue(pos + 3, HRDate.zero());
        return_date = query.getValue(pos + 4, HRDate.zero());
        detection = query.getValue(pos + 5, detection);
        amount = query.getValue(pos + 6, amount);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // The service enters the history at the date the car went to the garage; return_date does
        // not affect the history time.
        return new HRDateTime(delivery_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // The reading recorded with the service is the history's detection value.
        return detection;
    }
}
