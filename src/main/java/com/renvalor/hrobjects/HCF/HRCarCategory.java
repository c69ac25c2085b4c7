/*
 * Holds one row of car_categories as a dictionary row. Its three string columns are exchanged with
 * the base class as parallel arrays: getColumns names them, and getValues and setValues carry the
 * values in that same order.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.dblib.DbDao;

/**
 * A category of a car type (e.g. the size class of a car).
 */
public class HRCarCategory extends HRCarDictionaryDao
{
    protected String car_type_id;
    protected String car_category_id;
    protected String car_category_desc;

    public HRCarCategory()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarCategory();
    }

    public static String getTableNameSTATIC()
    {
        return "car_categories";
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the three dictionary columns plus sync_stamp, which
        // HRCarDictionaryDao.getDbValues reads right after them.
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
        return new String[] {"car_type_id", "car_category_id", "car_category_desc"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {car_type_id, car_category_id, car_category_desc};
    }

    @Override
    protected void setValues(String[] values)
    {
        // Indices follow the order of getColumns, and an array shorter than three throws.
        car_type_id = values[0];
        car_category_id = values[1];
        car_category_desc = values[2];
    }

    public String getCarCategoryDesc()
    {
        return car_category_desc;
    }
}
