package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A period in which an employee may use a reason (table employee_hr_reasons_ranges).
 */
public class HREmployeeReasonRange extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HREmployeeReasonRange()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeReasonRange();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_hr_reasons_ranges";
    }

    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, hr_reason_id, start_date, end_date, sync_stamp from employee_hr_reasons_ranges";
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

    public String getHrReasonId()
    {
        return hr_reason_id;
    }

    public void setHrReasonId(String value)
    {
        this.hr_reason_id = value;
    }

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public void setStartDate(IHRDate value)
    {
        this.start_date = value;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    public void setEndDate(IHRDate value)
    {
        this.end_date = value;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        hr_reason_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(start_date, 4, err)
                .bind(end_date, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(start_date, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(hr_reason_id, 5, err)
                .bind(start_date, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2)
                .setParameter(start_date, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        hr_reason_id = query.getValue(startPos + 2, hr_reason_id);
        start_date = query.getValue(startPos + 3, start_date);
        end_date = query.getValue(startPos + 4, end_date);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_hr_reasons_ranges(company_id, emp_id, hr_reason_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_hr_reasons_ranges(company_id, emp_id, hr_reason_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_hr_reasons_ranges set end_date = ?, sync_stamp = ? where company_id = ? and emp_id = ? and hr_reason_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_hr_reasons_ranges where company_id = ? and emp_id = ? and hr_reason_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from employee_hr_reasons_ranges where company_id = ? and emp_id = ? and hr_reason_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ?";
    }
}
