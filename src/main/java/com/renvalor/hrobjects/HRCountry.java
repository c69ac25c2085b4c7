/*
 * Maps one row of the countries table onto two string fields and exposes them to HRDictionaryDao
 * as parallel arrays. getColumns, getValues and setValues all use the order country_id,
 * description.
 */
package com.renvalor.hrobjects;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRCountry;

/**
 * A country (table countries), as the server's country infos list them.
 */
public class HRCountry extends HRDictionaryDao implements IHRCountry
{
    protected String country_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCountry();
    }

    public static int getFieldCountSTATIC()
    {
        // Three columns: the two dictionary columns plus sync_stamp, as in the select string.
        return 3;
    }

    public static String getTableNameSTATIC()
    {
        return "countries";
    }

    public static String getSelectStringSTATIC()
    {
        // The trailing space lets a where clause be appended directly.
        return "select country_id, description, sync_stamp from countries ";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        return new String[] {"country_id", "description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {country_id, description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values needs at least two entries, in the order getColumns lists them.
        country_id = values[0];
        description = values[1];
    }

    public String getCountryId()
    {
        return country_id;
    }

    public void setCountryId(String country_id)
    {
        this.country_id = country_id;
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
