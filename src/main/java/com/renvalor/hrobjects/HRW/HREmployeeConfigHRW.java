/*
 * Maps a row of employee_config_hrw, whose whole key is company_id and emp_id, with sync_stamp as
 * its only other column, so an update can only change sync_stamp. The SQL strings and the bind
 * methods share one column order. The class also works out, for a reason deadline, the day of a
 * month by which a request must be made, using the deadline's grace days and whether they count
 * working days.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * An employee enabled for the attendance workflow (table employee_config_hrw).
 */
public class HREmployeeConfigHRW extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;

    public HREmployeeConfigHRW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeConfigHRW();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_config_hrw";
    }

    /**
     * Equals the three columns listed by getSelectStringSTATIC.
     */
    public static int getFieldCount()
    {
        return 3;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, sync_stamp from employee_config_hrw";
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

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions follow the column list of getInsertString and getReplaceString.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(sync_stamp, 3, err);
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
        // Follows getUpdateString, with the set value sync_stamp first and then the two key
        // columns of the where clause.
        stm
                .bind(sync_stamp, 1, err)
                .bind(company_id, 2, err)
                .bind(emp_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike the statement binds, which start at 1.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator query has no where clause, so there is nothing to bind.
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
        // With startPos 2, for example, company_id is read from column 2 and sync_stamp from
        // column 4.
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        sync_stamp = query.getValue(startPos + 2, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_config_hrw(company_id, emp_id, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_config_hrw(company_id, emp_id, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_config_hrw set sync_stamp = ? where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_config_hrw where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from employee_config_hrw where company_id = ? and emp_id = ? limit 1)";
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
    /**
     * The day of the month by which a request under the deadline must be made: the deadline's
     * grace days counted from the first of month_date's month, in calendar days or, when the
     * deadline uses working days, in days from Monday to Friday; never past the month's last day.
     */
    public int getLimitDayByMonth(HREmployeeReasonDeadline deadline, IHRDate month_date, errorInfo err)
    {
        IHRDate day = month_date.getFirstDayOfMonth();
        int last_day = month_date.getLastDayOfMonth().getDayOfMonth();
        // Calendar days are clamped into 1 to the month's last day: grace 40 in April gives 30,
        // and grace 0 gives 1.
        if (!deadline.getUseWorkingDays())
            return Math.max(1, Math.min(deadline.getGraceDays(), last_day));
        // counted holds the working days seen so far, starting from the first of the month.
        int counted = 0;
        while (true)
        {
            // Saturdays and Sundays are not counted, but the loop still steps past them.
            if (!day.isSaturday() && !day.isSunday())
                counted++;
            // The count is checked after the current day is counted, so the day that reaches the
            // grace count is the one returned. With a month starting on Saturday and 2 grace days,
            // Saturday and Sunday give 0, Monday the 3rd gives 1 and Tuesday the 4th gives 2, so 4
            // is returned. A grace count of 0 or less returns 1.
            if (counted >= deadline.getGraceDays() || day.getDayOfMonth() == last_day)
                return day.getDayOfMonth();
            day = day.addDays(1);
        }
    }
}
