/*
 * Implements the DbSyncableDao hooks for company_config_hut, keyed by company_id alone, so there
 * is at most one row per company holding three boolean settings: shift_duration_check,
 * allow_wf_request_shift_swap and allow_wf_request_direct. fromWebServiceValues fills only the
 * three flags, so the key has to come from setCompanyId or a database read. Because the reader
 * never touches company_id, the order of those two calls does not matter. The select and insert
 * column order, the bind positions and the getDbValues offsets must stay in step with the five
 * columns counted by getFieldCountSTATIC.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * The planning settings of a company (table company_config_hut).
 */
public class HRCompanyConfigHUT extends DbSyncableDao
{
    /**
     * The only key column; besides emptyValues and getDbValues, setCompanyId is the only code that
     * writes it.
     */
    protected String company_id;
    /**
     * Each flag defaults to false in emptyValues and whenever its key is missing from the JSON
     * row.
     */
    protected boolean shift_duration_check;
    protected boolean allow_wf_request_shift_swap;
    protected boolean allow_wf_request_direct;

    public HRCompanyConfigHUT()
    {
        // Starts every field at its empty value, so company_id is the empty string until it is
        // set.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompanyConfigHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "company_config_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Counts company_id, the three flags and sync_stamp.
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, shift_duration_check, allow_wf_request_shift_swap, allow_wf_request_direct, sync_stamp from company_config_hut";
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

    /**
     * Sets the key, which fromWebServiceValues does not read; every key-based statement and query
     * binds this value.
     */
    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public boolean getShiftDurationCheck()
    {
        return shift_duration_check;
    }

    public boolean getAllowWfRequestShiftSwap()
    {
        return allow_wf_request_shift_swap;
    }

    public boolean getAllowWfRequestDirect()
    {
        return allow_wf_request_direct;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A missing flag becomes false rather than keeping its previous value; company_id and
        // sync_stamp are left as they were.
        shift_duration_check = json.optBoolean("shift_duration_check", false);
        allow_wf_request_shift_swap = json.optBoolean("allow_wf_request_shift_swap", false);
        allow_wf_request_direct = json.optBoolean("allow_wf_request_direct", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        shift_duration_check = false;
        allow_wf_request_shift_swap = false;
        allow_wf_request_direct = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 follow the column list of the insert and replace strings; the booleans
        // go through the same chained bind as the strings.
        stm
                .bind(company_id, 1, err)
                .bind(shift_duration_check, 2, err)
                .bind(allow_wf_request_shift_swap, 3, err)
                .bind(allow_wf_request_direct, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // The single key column is bound at position 1 for the delete and existence strings.
        stm
                .bind(company_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The three flags and sync_stamp fill the set clause at 1 to 4, and company_id fills the
        // where clause at 5.
        stm
                .bind(shift_duration_check, 1, err)
                .bind(allow_wf_request_shift_swap, 2, err)
                .bind(allow_wf_request_direct, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(company_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Position 0 here, because query parameters count from 0 while statement binds start at 1.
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
        // Offsets 0 to 4 follow the select order; with startPos 0, the flags come from columns 1,
        // 2 and 3.
        company_id = query.getValue(startPos + 0, company_id);
        shift_duration_check = query.getValue(startPos + 1, shift_duration_check);
        allow_wf_request_shift_swap = query.getValue(startPos + 2, allow_wf_request_shift_swap);
        allow_wf_request_direct = query.getValue(startPos + 3, allow_wf_request_direct);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into company_config_hut(company_id, shift_duration_check, allow_wf_request_shift_swap, allow_wf_request_direct, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into company_config_hut(company_id, shift_duration_check, allow_wf_request_shift_swap, allow_wf_request_direct, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Rewrites every non-key column; a different company_id would address another row rather
        // than change this one.
        return "update company_config_hut set shift_duration_check = ?, allow_wf_request_shift_swap = ?, allow_wf_request_direct = ?, sync_stamp = ? where company_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from company_config_hut where company_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Gives one value, true or false, for whether a config row exists for the company.
        return "select exists(select 1 from company_config_hut where company_id = ? limit 1)";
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
