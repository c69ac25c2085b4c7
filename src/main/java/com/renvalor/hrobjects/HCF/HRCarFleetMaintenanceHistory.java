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

    public static int getFieldCountSTATIC()
    {
        return 13;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, service_type, service_id, garage_id, delivery_date, return_date, detection, amount, local_modified, server_crc, sync_stamp from car_fleet_maintenances";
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
        company_id = "";
        car_id = "";
        row_nr = 0;
        service_type = "";
        service_id = "";
        garage_id = "";
        delivery_date = HRDate.zero();
        return_date = HRDate.zero();
        detection = 0;
        amount = 0.0;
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
                .bind(garage_id, 6, err)
                .bind(delivery_date, 7, err)
                .bind(return_date, 8, err)
                .bind(detection, 9, err)
                .bind(amount, 10, err)
                .bind(local_modified, 11, err)
                .bind(server_crc, 12, err)
                .bind(sync_stamp, 13, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(service_type, 1, err)
                .bind(service_id, 2, err)
                .bind(garage_id, 3, err)
                .bind(delivery_date, 4, err)
                .bind(return_date, 5, err)
                .bind(detection, 6, err)
                .bind(amount, 7, err)
                .bind(local_modified, 8, err)
                .bind(server_crc, 9, err)
                .bind(sync_stamp, 10, err)
                .bind(company_id, 11, err)
                .bind(car_id, 12, err)
                .bind(row_nr, 13, err);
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
        garage_id = query.getValue(startPos + 5, garage_id);
        delivery_date = query.getValue(startPos + 6, HRDate.zero());
        return_date = query.getValue(startPos + 7, HRDate.zero());
        detection = query.getValue(startPos + 8, detection);
        amount = query.getValue(startPos + 9, amount);
        local_modified = query.getValue(startPos + 10, local_modified);
        server_crc = query.getValue(startPos + 11, server_crc);
        sync_stamp = query.getValue(startPos + 12, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_maintenances(company_id, car_id, row_nr, service_type, service_id, garage_id, delivery_date, return_date, detection, amount, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_maintenances(company_id, car_id, row_nr, service_type, service_id, garage_id, delivery_date, return_date, detection, amount, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_maintenances set service_type = ?, service_id = ?, garage_id = ?, delivery_date = ?, return_date = ?, detection = ?, amount = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(delivery_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return detection;
    }
}
