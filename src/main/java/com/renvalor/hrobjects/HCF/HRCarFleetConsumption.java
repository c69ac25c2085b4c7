/*
 * Stores one row of car_fleet_consumptions: one consumption figure per car per detection_date,
 * keyed by company_id, car_id and detection_date. The class writes its own SQL, and each bind
 * method follows its statement's placeholder order, with the key last in update and first
 * everywhere else. getLatest runs its own query to fetch the newest row of one car. The full
 * iterator has no where clause, so it lists every car.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HCF.IHRCarfleetUI;
import org.json.JSONException;

/**
 * A fuel consumption of a fleet car, measured on a day.
 */
public class HRCarFleetConsumption extends DbSyncableDao
{
    protected String company_id;
    protected String car_id;
    protected IHRDate detection_date;
    protected double consumption;

    public HRCarFleetConsumption()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetConsumption();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_consumptions";
    }

    public static int getFieldCountSTATIC()
    {
        // This is the five columns of getSelectStringSTATIC.
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, detection_date, consumption, sync_stamp from car_fleet_consumptions";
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

    public double getConsumption()
    {
        return consumption;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        // The date has no default, unlike the other columns, which fall back to "" or 0.0;
        // sync_stamp is not taken from the web service.
        detection_date = json.getHRDate("detection_date");
        consumption = json.optDouble("consumption", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        // The zero date is the empty key date, and it is also the fallback in getDbValues.
        detection_date = HRDate.zero();
        consumption = 0.0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 match the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(detection_date, 3, err)
                .bind(consumption, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // The three key columns, in the order of the where clause of getDeleteString.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(detection_date, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update sets consumption and sync_stamp at 1 and 2, then matches the key at 3 to 5.
        stm
                .bind(consumption, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(car_id, 4, err)
                .bind(detection_date, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(detection_date, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // There is nothing to bind, because getFullIteratorString has no where clause and lists
        // every row of the table.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        // The fallback is a fresh zero date rather than the current detection_date.
        detection_date = query.getValue(startPos + 2, HRDate.zero());
        consumption = query.getValue(startPos + 3, consumption);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_consumptions(company_id, car_id, detection_date, consumption, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_consumptions(company_id, car_id, detection_date, consumption, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_consumptions set consumption = ?, sync_stamp = ? where company_id = ? and car_id = ? and detection_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_fleet_consumptions where company_id = ? and car_id = ? and detection_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_fleet_consumptions where company_id = ? and car_id = ? and detection_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ? and detection_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    /**
     * The latest consumption measured for the car, or null when there is none or on error.
     */
    public static HRCarFleetConsumption getLatest(IHRCarfleetUI car, errorInfo err)
    {
        DbSelect select = DbSelector.get().createSelect();
        // Sorting by detection_date descending with limit 1 keeps only the newest row. Because the
        // date is part of the key, each car has at most one row per date, so there is no tie. For
        // example, rows dated the 3rd and the 10th return the one from the 10th.
        select.setSqlString(getSelectStringSTATIC() + " where company_id = ? and car_id = ? order by detection_date desc limit 1");
        // Both key parts come from car.getCarFleetIdent(), filling the two placeholders from 0.
        select.setParameter(car.getCarFleetIdent().getCompanyId(), 0);
        select.setParameter(car.getCarFleetIdent().getCarId(), 1);
        HRCarFleetConsumption latest = null;
        // A row is read only when select returns true and err holds no error; otherwise latest
        // stays null.
        if (select.select(err) && err.isAllOk())
        {
            latest = new HRCarFleetConsumption();
            // The query holds only this table's columns, so reading starts at column 0.
            latest.getDbValues(select);
        }
        // The select is closed on every path, even after a failed select, before err is checked.
        select.close(err);
        // An error raised by close also discards a row already read. Null means either no row or
        // an error, so callers must check err to tell them apart.
        return err.isAllOk() ? latest : null;
    }
}
