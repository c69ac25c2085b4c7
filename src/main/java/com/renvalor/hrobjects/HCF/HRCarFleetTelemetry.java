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
    protected IHRDate detection_date;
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

    public static int getFieldCountSTATIC()
    {
        return 9;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, detection_date, detection, can_modify, local_modified, server_crc, sync_stamp from car_fleet_telemetries";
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

    public boolean getCanModify()
    {
        return can_modify;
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
        detection_date = json.getHRDate("detection_date");
        detection = json.optInt("detection", 0);
        can_modify = json.optBoolean("can_modify", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        detection_date = HRDate.zero();
        detection = 0;
        can_modify = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(detection_date, 4, err)
                .bind(detection, 5, err)
                .bind(can_modify, 6, err)
                .bind(local_modified, 7, err)
                .bind(server_crc, 8, err)
                .bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(detection_date, 1, err)
                .bind(detection, 2, err)
                .bind(can_modify, 3, err)
                .bind(local_modified, 4, err)
                .bind(server_crc, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(company_id, 7, err)
                .bind(car_id, 8, err)
                .bind(row_nr, 9, err);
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
        detection_date = query.getValue(startPos + 3, HRDate.zero());
        detection = query.getValue(startPos + 4, detection);
        can_modify = query.getValue(startPos + 5, can_modify);
        local_modified = query.getValue(startPos + 6, local_modified);
        server_crc = query.getValue(startPos + 7, server_crc);
        sync_stamp = query.getValue(startPos + 8, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_telemetries(company_id, car_id, row_nr, detection_date, detection, can_modify, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_telemetries(company_id, car_id, row_nr, detection_date, detection, can_modify, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_telemetries set detection_date = ?, detection = ?, can_modify = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(detection_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return detection;
    }
}
