/*
 * Adds an amount to the detail row kept in car_fleet_maintenances_details, passing the parent the
 * column list "description, amount" and extending its JSON read, reset, bind and read steps. The
 * parent handles its own columns first; amount is bound and read at the position the parent
 * returns.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A line of a service done on a fleet car.
 */
public class HRCarFleetMaintenanceHistoryDetail extends HRCarFleetEventDetail
{
    protected double amount;

    public HRCarFleetMaintenanceHistoryDetail()
    {
        super(getTableNameSTATIC(), "description, amount");
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetMaintenanceHistoryDetail();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_maintenances_details";
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        super.fromWebServiceValues(json);
        amount = json.optDouble("amount", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        amount = 0.0;
    }

    @Override
    protected int bindValues(DbStatement stm, int pos, errorInfo err)
    {
        // super returns the next free position, so amount takes it and pos + 1 goes back to the
        // caller as the next free one.
        pos = super.bindValues(stm, pos, err);
        stm.bind(amount, pos, err);
        return pos + 1;
    }

    @Override
    protected int getValues(DbBaseQuery query, int pos)
    {
        // Mirrors bindValues, so amount is read right after the parent's columns.
        pos = super.getValues(query, pos);
        amount = query.getValue(pos, amount);
        return pos + 1;
    }
}
