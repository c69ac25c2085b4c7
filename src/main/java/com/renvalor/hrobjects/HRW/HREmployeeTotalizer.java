/*
 * Maps one attendance totalizer of an employee to employee_totalizers: its description, the
 * display format of its values and its order_nr. The key is company, employee and totalizer id.
 * The full iterator fixes company and employee, so it lists every totalizer of one employee.
 * format is held as an IHRInterval.Format and goes through its code on the way into and out of the
 * database.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A totalizer of an employee's attendance (table employee_totalizers): its description, the format
 * its values are shown in and its place in the list.
 */
public class HREmployeeTotalizer extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected String hr_totalizer_id;
    protected String description;
    protected IHRInterval.Format format;
    /**
     * Stored and read as a plain int; no select string here sorts by it.
     */
    protected int order_nr;

    public HREmployeeTotalizer()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeTotalizer();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_totalizers";
    }

    public static int getFieldCountSTATIC()
    {
        // Seven columns in select order: the six fields plus sync_stamp.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, hr_totalizer_id, description, format, order_nr, sync_stamp from employee_totalizers";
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
        super.emptyValues();
        company_id = "";
        emp_id = "";
        hr_totalizer_id = "";
        description = "";
        // format resets to HoursMinutes rather than null, so format.getCode() in the binds has an
        // object to call.
        format = IHRInterval.Format.HoursMinutes;
        order_nr = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // format is bound as its code at position 5, in the order of the insert and replace column
        // lists.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_totalizer_id, 3, err)
                .bind(description, 4, err)
                .bind(format.getCode(), 5, err)
                .bind(order_nr, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_totalizer_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // description, the format code, order_nr and sync_stamp fill the set clause at 1-4. The
        // three key columns follow at 5-7 from the current fields, so changing a key field before
        // update addresses a different row.
        stm
                .bind(description, 1, err)
                .bind(format.getCode(), 2, err)
                .bind(order_nr, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(company_id, 5, err)
                .bind(emp_id, 6, err)
                .bind(hr_totalizer_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, one lower than the statement positions in
        // bindStatementByPrimaryKey.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(hr_totalizer_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only company and employee are bound, so every totalizer of that employee matches
        // getFullIteratorString.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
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
        // With startPos 4, company_id comes from column 4 and sync_stamp from column 10.
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        hr_totalizer_id = query.getValue(startPos + 2, hr_totalizer_id);
        description = query.getValue(startPos + 3, description);
        // The format column is read in the code type that IHRInterval.Format declares and turned
        // back into a Format by fromCode, the reverse of getCode in the binds.
        format = IHRInterval.Format.fromCode(query.getValue(startPos + 4, IHRInterval.Format.getCodeTYPE()));
        order_nr = query.getValue(startPos + 5, order_nr);
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_totalizers(company_id, emp_id, hr_totalizer_id, description, format, order_nr, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_totalizers(company_id, emp_id, hr_totalizer_id, description, format, order_nr, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The key columns are not in the set clause, so an update never changes them.
        return "update employee_totalizers set description = ?, format = ?, order_nr = ?, sync_stamp = ? where company_id = ? and emp_id = ? and hr_totalizer_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_totalizers where company_id = ? and emp_id = ? and hr_totalizer_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from employee_totalizers where company_id = ? and emp_id = ? and hr_totalizer_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_totalizer_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ?";
    }
}
