package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A damaged part of a failure of a fleet car.
 */
public class HRCarFleetFailureDetail extends HRCarFleetEventDetail
{
    public HRCarFleetFailureDetail()
    {
        super(getTableNameSTATIC());
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetFailureDetail();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_failures_details";
    }
}
