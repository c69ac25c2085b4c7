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

    public static int getFieldCountSTATIC()
    {
        return 10;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, refuel_date, detection, liters, amount, local_modified, server_crc, sync_stamp from car_fleet_refuels";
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
        refuel_date = json.getHRDate("refuel_date");
        detection = json.optInt("detection", 0);
        liters = json.optDouble("liters", 0.0);
        amount = json.optDouble("amount", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        refuel_date = HRDate.zero();
        detection = 0;
        liters = 0.0;
        amount = 0.0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(refuel_date, 4, err)
                .bind(detection, 5, err)
                .bind(liters, 6, err)
                .bind(amount, 7, err)
                .bind(local_modified, 8, err)
                .bind(server_crc, 9, err)
                .bind(sync_stamp, 10, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(refuel_date, 1, err)
                .bind(detection, 2, err)
                .bind(liters, 3, err)
                .bind(amount, 4, err)
                .bind(local_modified, 5, err)
                .bind(server_crc, 6, err)
                .bind(sync_stamp, 7, err)
                .bind(company_id, 8, err)
                .bind(car_id, 9, err)
                .bind(row_nr, 10, err);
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
        refuel_date = query.getValue(startPos + 3, HRDate.zero());
        detection = query.getValue(startPos + 4, detection);
        liters = query.getValue(startPos + 5, liters);
        amount = query.getValue(startPos + 6, amount);
        local_modified = query.getValue(startPos + 7, local_modified);
        server_crc = query.getValue(startPos + 8, server_crc);
        sync_stamp = query.getValue(startPos + 9, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_refuels(company_id, car_id, row_nr, refuel_date, detection, liters, amount, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_refuels(company_id, car_id, row_nr, refuel_date, detection, liters, amount, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_refuels set refuel_date = ?, detection = ?, liters = ?, amount = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(refuel_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return detection;
    }
}
