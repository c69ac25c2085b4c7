/*
 * Maps one row of the cities table onto three string fields and exposes them to HRDictionaryDao as
 * parallel arrays. getColumns names the fields, getValues reads them and setValues writes them,
 * all in the order country_id, city_id, description.
 */
package com.renvalor.hrobjects;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRCity;

/**
 * A city of a country (table cities).
 */
public class HRCity extends HRDictionaryDao implements IHRCity
{
    protected String country_id;
    protected String city_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCity();
    }

    public static int getFieldCountSTATIC()
    {
        // Four columns: the three dictionary columns plus sync_stamp, as in the select string.
        return 4;
    }

    public static String getTableNameSTATIC()
    {
        return "cities";
    }

    public static String getSelectStringSTATIC()
    {
        return "select country_id, city_id, description, sync_stamp from cities ";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        // sync_stamp is not among these names, though the select string reads it.
        return new String[] {"country_id", "city_id", "description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {country_id, city_id, description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values needs at least three entries, in the order getColumns lists them; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        country_id = values[0];
        city_id = values[1];
        description = values[2];
    }

    public String getCountryId()
    {
        return country_id;
    }

    public void setCountryId(String country_id)
    {
        this.country_id = country_id;
    }

    public String getCityId()
    {
        return city_id;
    }

    public void setCityId(String city_id)
    {
        this.city_id = city_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
