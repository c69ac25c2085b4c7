package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A damage of an accident of a fleet car.
 */
public class HRCarFleetAccidentDetail extends HRCarFleetEventDetail
{
    public HRCarFleetAccidentDetail()
    {
        super(getTableNameSTATIC());
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetAccidentDetail();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_accidents_details";
    }
}
