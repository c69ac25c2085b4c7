/*
 * Maps a fuel-type dictionary row in fuel_types through the dictionary base class. The base class
 * exchanges the row as two parallel string arrays of column names and values.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A fuel type of the fleet's cars.
 */
public class HRFuelType extends HRCarDictionaryDao
{
    protected String fuel_type_id;
    protected String description;

    public HRFuelType()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRFuelType();
    }

    public static String getTableNameSTATIC()
    {
        return "fuel_types";
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        // getValues and setValues share this order: id at index 0, description at 1.
        return new String[] {"fuel_type_id", "description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {fuel_type_id, description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values must hold at least two entries in getColumns order.
        fuel_type_id = values[0];
        description = values[1];
    }

    public String getDescription()
    {
        return description;
    }
}
