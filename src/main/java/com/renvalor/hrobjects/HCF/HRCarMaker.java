/*
 * Maps a car-maker dictionary row in car_makers through the dictionary base class. The base class
 * exchanges the row as two parallel string arrays of column names and values.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A car maker of the fleet's dictionary.
 */
public class HRCarMaker extends HRCarDictionaryDao
{
    protected String car_maker_id;
    protected String description;

    public HRCarMaker()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarMaker();
    }

    public static String getTableNameSTATIC()
    {
        return "car_makers";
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
        // getValues and setValues share this order, so index 1 is always the description.
        return new String[] {"car_maker_id", "description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {car_maker_id, description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values must hold at least two entries, in getColumns order.
        car_maker_id = values[0];
        description = values[1];
    }

    public String getDescription()
    {
        return description;
    }
}
