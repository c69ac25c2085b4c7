/*
 * Maps one row of activity_employees_hut, which ties an employee to an activity of a job order and
 * scheduling group for a period, for the DbSyncableDao base that runs the SQL strings and binders
 * here. The key is seven columns ending in start_date. end_date and sync_stamp lie outside the
 * key, so an update changes the end of a period but never its start. Rows come from the web
 * service's JSON or from a query.
 */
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
 * An employee's skill for an activity of a scheduling group in a period.
 */
public class HRActivityEmployeeHUT extends DbSyncableDao
{
    /**
     * The six string ids plus start_date make up the key; end_date is the only data column besides
     * sync_stamp.
     */
    protected String company_id;
    protected String emp_id;
    protected String activity_company_id;
    protected String job_order_id;
    protected String activity_id;
    protected String schd_group_id;
    /**
     * start_date is part of the key while end_date is not, so moving the start of a period means
     * deleting the row and inserting another.
     */
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRActivityEmployeeHUT()
    {
        // Sets the ids to empty strings and both dates to HRDate.zero(), so no field is null on a
        // new row.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRActivityEmployeeHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "activity_employees_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Nine columns: seven key columns, end_date and sync_stamp, in select order.
        return 9;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, activity_company_id, job_order_id, activity_id, schd_group_id, start_date, end_date, sync_stamp from activity_employees_hut";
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
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        activity_company_id = json.optString("activity_company_id", "");
        job_order_id = json.optString("job_order_id", "");
        activity_id = json.optString("activity_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        // Both dates are read with getHRDate, which takes no default, unlike the optString reads
        // of the ids.
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        // Fields of the base class, such as sync_stamp, are reset first.
        super.emptyValues();
        company_id = "";
        emp_id = "";
        activity_company_id = "";
        job_order_id = "";
        activity_id = "";
        schd_group_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 9 follow the insert and replace column lists, with start_date at 7 and
        // end_date at 8.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(activity_company_id, 3, err)
                .bind(job_order_id, 4, err)
                .bind(activity_id, 5, err)
                .bind(schd_group_id, 6, err)
                .bind(start_date, 7, err)
                .bind(end_date, 8, err)
                .bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // end_date is left out because it is not in the key; rows that differ only in end_date
        // match the same key lookup, delete and existence check.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(activity_company_id, 3, err)
                .bind(job_order_id, 4, err)
                .bind(activity_id, 5, err)
                .bind(schd_group_id, 6, err)
                .bind(start_date, 7, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // end_date and sync_stamp fill the set clause at 1 and 2, and the seven key columns follow
        // at 3 to 9 for the where clause; changing this order would write key values into the
        // wrong columns.
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(activity_company_id, 5, err)
                .bind(job_order_id, 6, err)
                .bind(activity_id, 7, err)
                .bind(schd_group_id, 8, err)
                .bind(start_date, 9, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, so start_date goes at 6 here but at 7 in the statement
        // binds.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(activity_company_id, 2);
        query.setParameter(job_order_id, 3);
        query.setParameter(activity_id, 4);
        query.setParameter(schd_group_id, 5);
        query.setParameter(start_date, 6);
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
        // Plain reads start at column 0.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Offsets follow the column order of getSelectStringSTATIC; at startPos 0, start_date is
        // column 6, end_date 7 and sync_stamp 8, and with startPos 4 sync_stamp moves to 12.
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        activity_company_id = query.getValue(startPos + 2, activity_company_id);
        job_order_id = query.getValue(startPos + 3, job_order_id);
        activity_id = query.getValue(startPos + 4, activity_id);
        schd_group_id = query.getValue(startPos + 5, schd_group_id);
        start_date = query.getValue(startPos + 6, start_date);
        end_date = query.getValue(startPos + 7, end_date);
        sync_stamp = query.getValue(startPos + 8, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into activity_employees_hut(company_id, emp_id, activity_company_id, job_order_id, activity_id, schd_group_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into activity_employees_hut(company_id, emp_id, activity_company_id, job_order_id, activity_id, schd_group_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Updates change only the period's end and sync_stamp, matched on all seven key columns.
        return "update activity_employees_hut set end_date = ?, sync_stamp = ? where company_id = ? and emp_id = ? and activity_company_id = ? and job_order_id = ? and activity_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from activity_employees_hut where company_id = ? and emp_id = ? and activity_company_id = ? and job_order_id = ? and activity_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from activity_employees_hut where company_id = ? and emp_id = ? and activity_company_id = ? and job_order_id = ? and activity_id = ? and schd_group_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the seven-column key filter to the shared select, so rows read by key arrive in
        // the column order that getDbValues expects.
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and activity_company_id = ? and job_order_id = ? and activity_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        // The full iterator reads every row of the table with no filter, which is why
        // bindFullIterator binds nothing.
        return getSelectStringSTATIC();
    }
}
