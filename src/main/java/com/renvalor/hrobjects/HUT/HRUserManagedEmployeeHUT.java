/*
 * Maps a row of table user_managed_employees_hut whose key names a scheduling group (company and
 * id), an employee (company and id) and an item number. The class supplies only these five key
 * columns, through getKeyColumns, bindKeyColumns, setKeyParameters and getKeyValues, each starting
 * at a position the caller passes, while the user and period columns are handled by
 * HRUserPeriodDao. All four methods must keep the same column order.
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
 * An employee of a scheduling group that a user plans in a period.
 */
public class HRUserManagedEmployeeHUT extends HRUserPeriodDao
{
    protected String schd_group_company_id;
    protected String schd_group_id;
    protected String company_id;
    protected String emp_id;
    protected int item_nr;

    public HRUserManagedEmployeeHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserManagedEmployeeHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "user_managed_employees_hut";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumns()
    {
        // With item_nr in the key, the same employee in the same group can hold several rows that
        // differ only by item_nr.
        return "schd_group_company_id, schd_group_id, company_id, emp_id, item_nr";
    }

    @Override
    protected boolean isStartDateInKey()
    {
        // Tells HRUserPeriodDao that the period's start date is not part of this table's key.
        return false;
    }

    @Override
    protected void keyFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        schd_group_company_id = json.optString("schd_group_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        // A missing item_nr becomes 0, the same value emptyValues sets.
        item_nr = json.optInt("item_nr", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        schd_group_company_id = "";
        schd_group_id = "";
        company_id = "";
        emp_id = "";
        item_nr = 0;
    }

    @Override
    protected void bindKeyColumns(DbStatement stm, int pos, errorInfo err)
    {
        // The five key values go to consecutive positions from pos; with pos 2, item_nr is bound
        // at 6.
        stm
                .bind(schd_group_company_id, pos, err)
                .bind(schd_group_id, pos + 1, err)
                .bind(company_id, pos + 2, err)
                .bind(emp_id, pos + 3, err)
                .bind(item_nr, pos + 4, err);
    }

    @Override
    protected void setKeyParameters(DbBaseQuery query, int pos)
    {
        // Same order and offsets as bindKeyColumns, for the parameters of a query.
        query.setParameter(schd_group_company_id, pos);
        query.setParameter(schd_group_id, pos + 1);
        query.setParameter(company_id, pos + 2);
        query.setParameter(emp_id, pos + 3);
        query.setParameter(item_nr, pos + 4);
    }

    @Override
    protected void getKeyValues(DbBaseQuery query, int pos)
    {
        // Reads the key back from consecutive columns starting at pos, in the order of
        // getKeyColumns.
        schd_group_company_id = query.getValue(pos, schd_group_company_id);
        schd_group_id = query.getValue(pos + 1, schd_group_id);
        company_id = query.getValue(pos + 2, company_id);
        emp_id = query.getValue(pos + 3, emp_id);
        item_nr = query.getValue(pos + 4, item_nr);
    }
}
