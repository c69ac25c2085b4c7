/*
 * Maps a row of the customers table, keyed by company and customer id with one description, onto
 * HRDictionaryDao. That class builds all SQL and bindings from the three columns listed here plus
 * sync_stamp. Because there are two key columns, the full iterator lists a single company's
 * customers.
 */
package com.renvalor.hrobjects;

import com.renvalor.dblib.DbDao;

/**
 * A customer of a company (table customers).
 */
public class HRCustomer extends HRDictionaryDao
{
    protected String company_id;
    protected String customer_id;
    protected String customer_desc;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCustomer();
    }

    public static int getFieldCountSTATIC()
    {
        // Three columns plus sync_stamp.
        return 4;
    }

    public static String getTableNameSTATIC()
    {
        return "customers";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        // Order must match getValues and setValues, and the last column is taken as the
        // description.
        return new String[] {"company_id", "customer_id", "customer_desc"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {company_id, customer_id, customer_desc};
    }

    @Override
    protected void setValues(String[] values)
    {
        company_id = values[0];
        customer_id = values[1];
        customer_desc = values[2];
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String company_id)
    {
        this.company_id = company_id;
    }

    public String getCustomerId()
    {
        return customer_id;
    }

    public void setCustomerId(String customer_id)
    {
        this.customer_id = customer_id;
    }

    public String getCustomerDesc()
    {
        return customer_desc;
    }
}
