package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * The attendance-workflow settings of a company (table company_config_hrw): attachment size cap in KB and the months of history shown.
 */
public class HRCompanyConfigHRW extends DbSyncableDao
{
    protected String company_id;
    protected int max_size_attach;
    protected int months_window;

    public HRCompanyConfigHRW()
    {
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

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, max_size_attach, months_window, sync_stamp from company_config_hrw";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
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

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(max_size_attach, 2, err)
                .bind(months_window, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(max_size_attach, 1, err)
                .bind(months_window, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(company_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        max_size_attach = query.getValue(startPos + 1, max_size_attach);
        months_window = query.getValue(startPos + 2, months_window);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into company_config_hrw(company_id, max_size_attach, months_window, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into company_config_hrw(company_id, max_size_attach, months_window, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update company_config_hrw set max_size_attach = ?, months_window = ?, sync_stamp = ? where company_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from company_config_hrw where company_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from company_config_hrw where company_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
