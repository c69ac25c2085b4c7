/*
 * Maps the companies table, a company id with its description, for HRDictionaryDao and for
 * filterable lists. The dictionary methods expose the two fields as parallel arrays in the order
 * company_id, description. The list methods show only the description as the title, with no
 * subtitle and no description line.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.dblib.DbDao;

/**
 * A company of the HR server (table companies).
 */
public class HRCompany extends HRDictionaryDao implements IFilterableItem
{
    /**
     * Column names as constants, including sync_stamp, which the value arrays below leave out.
     */
    public static final class Fields
    {
        public static final String company_id = "company_id";
        public static final String description = "description";
        public static final String sync_stamp = "sync_stamp";
    }

    protected String company_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompany();
    }

    public static int getFieldCountSTATIC()
    {
        // Three columns: company_id, description and sync_stamp.
        return 3;
    }

    public static String getTableNameSTATIC()
    {
        return "companies";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        return new String[] {"company_id", "description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {company_id, description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // values needs at least two entries, in the order getColumns lists them.
        company_id = values[0];
        description = values[1];
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public String getCompany_id()
    {
        return company_id;
    }

    public void setCompany_id(String company_id)
    {
        this.company_id = company_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String getFilterTarget()
    {
        // Joins the description and the id with a space, so a filter can match either one. For
        // example, "Head office" with "C01" gives "Head office C01".
        return description + " " + company_id;
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return description;
    }

    @Override
    public boolean hasItemViewSubtitle()
    {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context)
    {
        // Returns null, which matches hasItemViewSubtitle returning false; the description pair
        // below works the same way.
        return null;
    }

    @Override
    public boolean hasItemViewDescription()
    {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context)
    {
        return null;
    }
}
