/*
 * Maps one scheduling group, keyed by the pair schd_group_company_id and schd_group_id, onto rows
 * of user_managed_schd_groups_hut through the hooks of the period DAO base class. Every key hook
 * handles both fields in the order getKeyColumns lists them: the company id at pos and the group
 * id at pos + 1.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRUserPeriodDao;
import org.json.JSONException;

/**
 * A scheduling group the user plans or sees in a period.
 */
public class HRUserManagedSchdGroupHUT extends HRUserPeriodDao
{
    protected String schd_group_company_id;
    protected String schd_group_id;

    /**
     * Starts with both key fields as empty strings, never null, through emptyValues.
     */
    public HRUserManagedSchdGroupHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserManagedSchdGroupHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "user_managed_schd_groups_hut";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumns()
    {
        return "schd_group_company_id, schd_group_id";
    }

    @Override
    protected void keyFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A key missing from the JSON becomes an empty string, the same value emptyValues leaves.
        schd_group_company_id = json.optString("schd_group_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        schd_group_company_id = "";
        schd_group_id = "";
    }

    @Override
    protected void bindKeyColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Binding order must match getKeyColumns, otherwise the company and group ids would be
        // swapped in the statement.
        stm
                .bind(schd_group_company_id, pos, err)
                .bind(schd_group_id, pos + 1, err);
    }

    @Override
    protected void setKeyParameters(DbBaseQuery query, int pos)
    {
        query.setParameter(schd_group_company_id, pos);
        query.setParameter(schd_group_id, pos + 1);
    }

    @Override
    protected void getKeyValues(DbBaseQuery query, int pos)
    {
        schd_group_company_id = query.getValue(pos, schd_group_company_id);
        schd_group_id = query.getValue(pos + 1, schd_group_id);
    }
}
