/*
 * Maps one settings row per employee, keyed by company and employee id, between the database, the
 * web service and getters. The constructor's column list, values() and getDbValues share one
 * order: the two key columns at read positions 0 and 1, the five settings at 2 to 6 and sync_stamp
 * at 7. The key is set through setHREmpIdent or the two setters, since the web service read fills
 * only the settings.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The production-stamp and timesheet settings of an employee (table employee_config_gtl).
 */
public class HREmployeeConfigGTL extends HRTableRow
{
    protected String company_id;
    protected String emp_id;
    protected boolean allow_SAD;
    protected boolean has_quantities;
    protected boolean has_reasons;
    protected boolean double_events;
    /**
     * Kept as the raw code string; getTimesheetDuration converts it with
     * RequestDuration.fromHRcode on every call, and it is the empty string by default.
     */
    protected String timesheet_duration;

    public HREmployeeConfigGTL()
    {
        super(getTableNameSTATIC(), "company_id, emp_id", "allow_SAD, has_quantities, has_reasons, double_events, timesheet_duration");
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

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id, emp_id};
    }

    @Override
    protected Object[] values()
    {
        // Must follow the order of the value column list given to the constructor; the two key
        // columns are left out.
        return new Object[] {allow_SAD, has_quantities, has_reasons, double_events, timesheet_duration};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0, company_id);
        emp_id = query.getValue(1, emp_id);
        allow_SAD = query.getValue(2, allow_SAD);
        has_quantities = query.getValue(3, has_quantities);
        has_reasons = query.getValue(4, has_reasons);
        double_events = query.getValue(5, double_events);
        timesheet_duration = query.getValue(6, timesheet_duration);
        sync_stamp = query.getValue(7, sync_stamp);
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
        // Copies both key parts in one step, so the row takes the company and employee of the same
        // identity.
        company_id = emp_ident.getCompanyId();
        emp_id = emp_ident.getEmpId();
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // The key columns and sync_stamp are not read here; missing keys give false or the empty
        // string, as in emptyValues.
        allow_SAD = json.optBoolean("allow_SAD", false);
        has_quantities = json.optBoolean("has_quantities", false);
        has_reasons = json.optBoolean("has_reasons", false);
        double_events = json.optBoolean("double_events", false);
        timesheet_duration = json.optString("timesheet_duration", "");
    }

    @Override
    public void emptyValues()
    {
        // Called by the constructor after the base reset, so a new row has empty key strings,
        // false flags and an empty duration code.
        super.emptyValues();
        company_id = "";
        emp_id = "";
        allow_SAD = false;
        has_quantities = false;
        has_reasons = false;
        double_events = false;
        timesheet_duration = "";
    }
}
