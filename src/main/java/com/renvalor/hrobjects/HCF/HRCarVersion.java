/*
 * Maps a car-version dictionary row in car_versions through the dictionary base class. A version
 * is identified by maker, model and version ids together, and the base class exchanges the row as
 * parallel string arrays of names and values.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A version of a car model.
 */
public class HRCarVersion extends HRCarDictionaryDao
{
    protected String car_maker_id;
    protected String car_model_id;
    protected String car_version_id;
    protected String car_version_description;

    public HRCarVersion()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarVersion();
    }

    public static String getTableNameSTATIC()
    {
        return "car_versions";
    }

    public static int getFieldCountSTATIC()
    {
        return 5;
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        // getValues and setValues use this same order, so index 3 is the description in all three.
        return new String[] {"car_maker_id", "car_model_id", "car_version_id", "car_version_description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {car_maker_id, car_model_id, car_version_id, car_version_description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values must hold at least four entries in getColumns order; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        car_maker_id = values[0];
        car_model_id = values[1];
        car_version_id = values[2];
        car_version_description = values[3];
    }

    public String getCarVersionDescription()
    {
        return car_version_description;
    }
}
