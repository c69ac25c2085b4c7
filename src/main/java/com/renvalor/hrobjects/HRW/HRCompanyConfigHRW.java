/*
 * Holds the attendance-workflow settings row of one company, keyed by company_id. The constructor
 * gives HRTableRow the table name, the key column and the value columns, while key() and values()
 * return the field values in that same order. fromWebServiceValues fills only the two settings, so
 * company_id must be set through setCompanyId.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The attendance-workflow settings of a company (table company_config_hrw): attachment size cap in KB and the months of history shown.
 */
public class HRCompanyConfigHRW extends HRTableRow
{
    protected String company_id;
    protected int max_size_attach;
    protected int months_window;

    public HRCompanyConfigHRW()
    {
        // The column names given here must match, in number and order, the arrays returned by
        // key() and values().
        super(getTableNameSTATIC(), "company_id", "max_size_attach, months_window");
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompanyConfigHRW();
    }

    public static String getTableNameSTATIC()
    {
        return "company_config_hrw";
    }

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {max_size_attach, months_window};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Reads company_id, the two settings and then sync_stamp from positions 0 to 3.
        company_id = query.getValue(0, company_id);
        max_size_attach = query.getValue(1, max_size_attach);
        months_window = query.getValue(2, months_window);
        sync_stamp = query.getValue(3, sync_stamp);
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public int getMaxSizeAttach()
    {
        return max_size_attach;
    }

    public int getMonthsWindow()
    {
        return months_window;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A missing key yields 0 for that setting, the same value emptyValues sets.
        max_size_attach = json.optInt("max_size_attach", 0);
        months_window = json.optInt("months_window", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        max_size_attach = 0;
        months_window = 0;
    }
}
