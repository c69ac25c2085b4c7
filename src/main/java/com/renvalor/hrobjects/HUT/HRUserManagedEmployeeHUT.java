package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * An employee of a scheduling group that a user plans in a period.
 */
public class HRUserManagedEmployeeHUT extends DbSyncableDao
{
    protected int user_id;
    protected String schd_group_company_id;
    protected String schd_group_id;
    protected String company_id;
    protected String emp_id;
    protected int item_nr;
    protected IHRDate start_date;
    protected IHRDate end_date;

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

    public static int getFieldCountSTATIC()
    {
        return 9;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, schd_group_company_id, schd_group_id, company_id, emp_id, item_nr, start_date, end_date, sync_stamp from user_managed_employees_hut";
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

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        user_id = json.optInt("user_id", 0);
        schd_group_company_id = json.optString("schd_group_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        item_nr = json.optInt("item_nr", 0);
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        schd_group_company_id = "";
        schd_group_id = "";
        company_id = "";
        emp_id = "";
        item_nr = 0;
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(schd_group_company_id, 2, err)
                .bind(schd_group_id, 3, err)
                .bind(company_id, 4, err)
                .bind(emp_id, 5, err)
                .bind(item_nr, 6, err)
                .bind(start_date, 7, err)
                .bind(end_date, 8, err)
                .bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(schd_group_company_id, 2, err)
                .bind(schd_group_id, 3, err)
                .bind(company_id, 4, err)
                .bind(emp_id, 5, err)
                .bind(item_nr, 6, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(start_date, 1, err)
                .bind(end_date, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(user_id, 4, err)
                .bind(schd_group_company_id, 5, err)
                .bind(schd_group_id, 6, err)
                .bind(company_id, 7, err)
                .bind(emp_id, 8, err)
                .bind(item_nr, 9, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        query.setParameter(schd_group_company_id, 1);
        query.setParameter(schd_group_id, 2);
        query.setParameter(company_id, 3);
        query.setParameter(emp_id, 4);
        query.setParameter(item_nr, 5);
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
        user_id = query.getValue(startPos + 0, user_id);
        schd_group_company_id = query.getValue(startPos + 1, schd_group_company_id);
        schd_group_id = query.getValue(startPos + 2, schd_group_id);
        company_id = query.getValue(startPos + 3, company_id);
        emp_id = query.getValue(startPos + 4, emp_id);
        item_nr = query.getValue(startPos + 5, item_nr);
        start_date = query.getValue(startPos + 6, start_date);
        end_date = query.getValue(startPos + 7, end_date);
        sync_stamp = query.getValue(startPos + 8, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_managed_employees_hut(user_id, schd_group_company_id, schd_group_id, company_id, emp_id, item_nr, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into user_managed_employees_hut(user_id, schd_group_company_id, schd_group_id, company_id, emp_id, item_nr, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update user_managed_employees_hut set start_date = ?, end_date = ?, sync_stamp = ? where user_id = ? and schd_group_company_id = ? and schd_group_id = ? and company_id = ? and emp_id = ? and item_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_managed_employees_hut where user_id = ? and schd_group_company_id = ? and schd_group_id = ? and company_id = ? and emp_id = ? and item_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from user_managed_employees_hut where user_id = ? and schd_group_company_id = ? and schd_group_id = ? and company_id = ? and emp_id = ? and item_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where user_id = ? and schd_group_company_id = ? and schd_group_id = ? and company_id = ? and emp_id = ? and item_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
