package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import org.json.JSONException;

/**
 * The production-stamp and timesheet settings of an employee (table employee_config_gtl).
 */
public class HREmployeeConfigGTL extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected boolean allow_SAD;
    protected boolean has_quantities;
    protected boolean has_reasons;
    protected boolean double_events;
    protected String timesheet_duration;

    public HREmployeeConfigGTL()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeConfigGTL();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_config_gtl";
    }

    public static int getFieldCountSTATIC()
    {
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, allow_SAD, has_quantities, has_reasons, double_events, timesheet_duration, sync_stamp from employee_config_gtl";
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

    public String getEmpId()
    {
        return emp_id;
    }

    public void setEmpId(String value)
    {
        this.emp_id = value;
    }

    public boolean getAllowSAD()
    {
        return allow_SAD;
    }

    public boolean getHasQuantities()
    {
        return has_quantities;
    }

    public boolean getHasReasons()
    {
        return has_reasons;
    }

    public boolean canDoubleEvents()
    {
        return double_events;
    }

    public IHRRequestGTL.RequestDuration getTimesheetDuration()
    {
        return IHRRequestGTL.RequestDuration.fromHRcode(timesheet_duration);
    }

    public void setHREmpIdent(IHREmpIdent emp_ident)
    {
        company_id = emp_ident.getCompanyId();
        emp_id = emp_ident.getEmpId();
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        allow_SAD = json.optBoolean("allow_SAD", false);
        has_quantities = json.optBoolean("has_quantities", false);
        has_reasons = json.optBoolean("has_reasons", false);
        double_events = json.optBoolean("double_events", false);
        timesheet_duration = json.optString("timesheet_duration", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        allow_SAD = false;
        has_quantities = false;
        has_reasons = false;
        double_events = false;
        timesheet_duration = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(allow_SAD, 3, err)
                .bind(has_quantities, 4, err)
                .bind(has_reasons, 5, err)
                .bind(double_events, 6, err)
                .bind(timesheet_duration, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(allow_SAD, 1, err)
                .bind(has_quantities, 2, err)
                .bind(has_reasons, 3, err)
                .bind(double_events, 4, err)
                .bind(timesheet_duration, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(company_id, 7, err)
                .bind(emp_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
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
        emp_id = query.getValue(startPos + 1, emp_id);
        allow_SAD = query.getValue(startPos + 2, allow_SAD);
        has_quantities = query.getValue(startPos + 3, has_quantities);
        has_reasons = query.getValue(startPos + 4, has_reasons);
        double_events = query.getValue(startPos + 5, double_events);
        timesheet_duration = query.getValue(startPos + 6, timesheet_duration);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_config_gtl(company_id, emp_id, allow_SAD, has_quantities, has_reasons, double_events, timesheet_duration, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_config_gtl(company_id, emp_id, allow_SAD, has_quantities, has_reasons, double_events, timesheet_duration, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_config_gtl set allow_SAD = ?, has_quantities = ?, has_reasons = ?, double_events = ?, timesheet_duration = ?, sync_stamp = ? where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_config_gtl where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from employee_config_gtl where company_id = ? and emp_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
