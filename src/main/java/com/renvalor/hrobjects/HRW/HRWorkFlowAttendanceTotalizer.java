/*
 * Maps a row of workflow_attendance_totalizers, keyed by company, employee, day and totalizer id,
 * with a double value and sync_stamp. The SQL strings and the bind methods must keep one column
 * order. Key lookups use the key columns in select order, updates bind value and sync_stamp before
 * the key, and the full iterator uses only the first three key columns, so it walks every
 * totalizer of one employee on one day.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HRPersonInfo;

/**
 * The value of an employee's totalizer on a day (table workflow_attendance_totalizers); the
 * lister joins the totalizer and the person.
 */
public class HRWorkFlowAttendanceTotalizer extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String hr_totalizer_id;
    protected double value;

    HREmployeeTotalizer employeeTotalizer_dao;
    HRPersonInfo personInfo;

    public HRWorkFlowAttendanceTotalizer()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRWorkFlowAttendanceTotalizer();
    }

    public static String getTableNameSTATIC()
    {
        return "workflow_attendance_totalizers";
    }

    public static int getFieldCountSTATIC()
    {
        // Five data columns plus sync_stamp, the six columns of the select string.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, item_date, hr_totalizer_id, value, sync_stamp from workflow_attendance_totalizers";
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

    @Override
    public void emptyValues()
    {
        // Resets the base values first, then every column, using a zero date so item_date is never
        // null.
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        hr_totalizer_id = "";
        value = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 follow the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(hr_totalizer_id, 4, err)
                .bind(value, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 4 follow the where clause shared by the delete, existence and
        // select-by-key strings.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(hr_totalizer_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // value and sync_stamp fill the set clause at positions 1 and 2, and the four key columns
        // fill the where clause at 3 to 6.
        stm
                .bind(value, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(item_date, 5, err)
                .bind(hr_totalizer_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike statement positions.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        query.setParameter(hr_totalizer_id, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only the first three key columns are bound, matching the where clause of
        // getFullIteratorString.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0, company_id);
        emp_id = query.getValue(1, emp_id);
        // The default here is a fresh zero date, not the current item_date.
        item_date = query.getValue(2, HRDate.zero());
        hr_totalizer_id = query.getValue(3, hr_totalizer_id);
        value = query.getValue(4, value);
        sync_stamp = query.getValue(5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into workflow_attendance_totalizers(company_id, emp_id, item_date, hr_totalizer_id, value, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into workflow_attendance_totalizers(company_id, emp_id, item_date, hr_totalizer_id, value, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The set clause holds only value and sync_stamp; the key columns cannot change through an
        // update.
        return "update workflow_attendance_totalizers set value = ?, sync_stamp = ? where company_id = ? and emp_id = ? and item_date = ? and hr_totalizer_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from workflow_attendance_totalizers where company_id = ? and emp_id = ? and item_date = ? and hr_totalizer_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from workflow_attendance_totalizers where company_id = ? and emp_id = ? and item_date = ? and hr_totalizer_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Adds the four-column key to the shared select string, so results read back through
        // getDbValues in its column order.
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and item_date = ? and hr_totalizer_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and item_date = ?";
    }
}
