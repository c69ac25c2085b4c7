/*
 * Maps a service-type dictionary row in car_maintenance_types through the dictionary base class.
 * The base class works with the three parallel string arrays returned by getColumns, getValues and
 * setValues.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A kind of service done on fleet cars (maintenances and deadlines refer to it).
 */
public class HRCarMaintenanceType extends HRCarDictionaryDao
{
    protected String service_type;
    protected String service_id;
    protected String service_desc;

    public HRCarMaintenanceType()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarMaintenanceType();
    }

    public static String getTableNameSTATIC()
    {
        return "car_maintenance_types";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        // getValues and setValues use this same order, so index 0 is service_type in all three.
        return new String[] {"service_type", "service_id", "service_desc"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {service_type, service_id, service_desc};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values must hold at least three entries in getColumns order.
        service_type = values[0];
        service_id = values[1];
        service_desc = values[2];
    }
}
