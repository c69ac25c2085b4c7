/*
 * Stores the periods in which an employee may use a reason, one row per start date, with the end
 * date as the carried value. It plugs start_date and end_date into the HREmployeeReasonPart hooks,
 * so the shared SQL and positions apply unchanged.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

/**
 * A period in which an employee may use a reason (table employee_hr_reasons_ranges).
 */
public class HREmployeeReasonRange extends HREmployeeReasonPart
{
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

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    /**
     * start_date is the key column, so update and delete find a period by its start. Changing
     * start_date and then calling update addresses a different row.
     */
    @Override
    protected String getKeyColumn()
    {
        return "start_date";
    }

    @Override
    protected String getValueColumn()
    {
        return "end_date";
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
        // Both dates reset to HRDate.zero() rather than null, so the binds receive an object.
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected void bindKey(DbStatement stm, int pos, errorInfo err)
    {
        stm.bind(start_date, pos, err);
    }

    @Override
    protected void bindValue(DbStatement stm, int pos, errorInfo err)
    {
        stm.bind(end_date, pos, err);
    }

    @Override
    protected void setKeyParameter(DbBaseQuery query, int pos)
    {
        query.setParameter(start_date, pos);
    }

    @Override
    protected void getKeyAndValue(DbBaseQuery query, int pos)
    {
        // pos holds start_date and pos + 1 holds end_date, the key-then-value order of the base
        // select.
        start_date = query.getValue(pos, start_date);
        end_date = query.getValue(pos + 1, end_date);
    }
}
