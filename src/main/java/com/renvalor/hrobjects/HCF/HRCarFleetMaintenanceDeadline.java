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

    public static int getFieldCountSTATIC()
    {
        return 11;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, service_type, service_id, deadline_date, deadline_detection, done, local_modified, server_crc, sync_stamp from car_fleet_deadlines";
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
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        row_nr = json.optInt("row_nr", 0);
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
        company_id = "";
        car_id = "";
        row_nr = 0;
        service_type = "";
        service_id = "";
        deadline_date = HRDate.zero();
        deadline_detection = 0;
        done = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(service_type, 4, err)
                .bind(service_id, 5, err)
                .bind(deadline_date, 6, err)
                .bind(deadline_detection, 7, err)
                .bind(done, 8, err)
                .bind(local_modified, 9, err)
                .bind(server_crc, 10, err)
                .bind(sync_stamp, 11, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(service_type, 1, err)
                .bind(service_id, 2, err)
                .bind(deadline_date, 3, err)
                .bind(deadline_detection, 4, err)
                .bind(done, 5, err)
                .bind(local_modified, 6, err)
                .bind(server_crc, 7, err)
                .bind(sync_stamp, 8, err)
                .bind(company_id, 9, err)
                .bind(car_id, 10, err)
                .bind(row_nr, 11, err);
        return true;
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        service_type = query.getValue(startPos + 3, service_type);
        service_id = query.getValue(startPos + 4, service_id);
        deadline_date = query.getValue(startPos + 5, HRDate.zero());
        deadline_detection = query.getValue(startPos + 6, deadline_detection);
        done = query.getValue(startPos + 7, done);
        local_modified = query.getValue(startPos + 8, local_modified);
        server_crc = query.getValue(startPos + 9, server_crc);
        sync_stamp = query.getValue(startPos + 10, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_deadlines(company_id, car_id, row_nr, service_type, service_id, deadline_date, deadline_detection, done, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_deadlines(company_id, car_id, row_nr, service_type, service_id, deadline_date, deadline_detection, done, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_deadlines set service_type = ?, service_id = ?, deadline_date = ?, deadline_detection = ?, done = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(deadline_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return deadline_detection;
    }
}
