/*
 * Maps a car-model dictionary row in car_models through the dictionary base class. A model is
 * identified by its maker id together with its own id, and the base class exchanges the row as
 * parallel string arrays.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A model of a car maker.
 */
public class HRCarModel extends HRCarDictionaryDao
{
    protected String car_maker_id;
    protected String car_model_id;
    protected String car_model_description;

    public HRCarModel()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarModel();
    }

    public static String getTableNameSTATIC()
    {
        return "car_models";
    }

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        // getValues and setValues keep this order: maker id at index 0, model id at 1, description
        // at 2.
        return new String[] {"car_maker_id", "car_model_id", "car_model_description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {car_maker_id, car_model_id, car_model_description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values must hold at least three entries in getColumns order.
        car_maker_id = values[0];
        car_model_id = values[1];
        car_model_description = values[2];
    }

    public String getCarModelDescription()
    {
        return car_model_description;
    }
}
