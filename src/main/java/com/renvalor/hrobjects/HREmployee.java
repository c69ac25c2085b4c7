/*
 * Maps the employees table, which links a company's employee id to a subject (company_sbj_id,
 * subject_id) with hire and resign dates. HREmployeeKeyedRow supplies the key binding and the
 * delete and existence SQL; this class supplies the remaining SQL and binding for its seven
 * columns. Rows are read with strings trimmed and dates as IHRDate, where a zero resign date means
 * the employee has not resigned. listValidBySubject finds a subject's employments valid on one
 * date, and getValidRange turns a row's dates into a range.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import java.util.ArrayList;
import java.util.List;

/**
 * An employment of a subject in a company (table employees), valid from hire to resign date.
 */
public class HREmployee extends HREmployeeKeyedRow implements IHREmployee
{
    /**
     * Column names of the table as string constants.
     */
    public static final class Fields
    {
        public static final String company_id = "company_id";
        public static final String emp_id = "emp_id";
        public static final String company_sbj_id = "company_sbj_id";
        public static final String subject_id = "subject_id";
        public static final String hire_date = "hire_date";
        public static final String resign_date = "resign_date";
        public static final String sync_stamp = "sync_stamp";
    }

    protected String company_sbj_id;
    protected String subject_id;
    protected IHRDate hire_date;
    protected IHRDate resign_date;

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployee();
    }

    public static int getFieldCountSTATIC()
    {
        // Six data columns plus sync_stamp.
        return 7;
    }

    public static String getTableNameSTATIC()
    {
        return "employees";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        // With alias "e" every column gets the prefix "e."; null gives bare names, in the same
        // order that getDbValues reads them.
        return prefix + "company_id" + ", " + prefix + "emp_id" + ", " + prefix + "company_sbj_id" + ", " + prefix + "subject_id" + ", " + prefix + "hire_date" + ", " + prefix + "resign_date" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from employees ";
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
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        // Positions 1 to 7 follow the column order of getInsertString and getReplaceString.
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        stmt.bind(this.company_sbj_id, 3, err);
        stmt.bind(this.subject_id, 4, err);
        stmt.bind(this.hire_date, 5, err);
        stmt.bind(this.resign_date, 6, err);
        stmt.bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // Order follows getUpdateString: the five updated columns, then company_id and emp_id for
        // the where clause.
        stmt.bind(this.company_sbj_id, 1, err);
        stmt.bind(this.subject_id, 2, err);
        stmt.bind(this.hire_date, 3, err);
        stmt.bind(this.resign_date, 4, err);
        stmt.bind(this.sync_stamp, 5, err);
        stmt.bind(this.company_id, 6, err);
        stmt.bind(this.emp_id, 7, err);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Indices follow getColumnsStringSTATIC, and startPos lets this row be read from a wider
        // select whose first columns belong to something else.
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
        this.emp_id = query.getValue(startPos + 1, this.emp_id).trim();
        this.company_sbj_id = query.getValue(startPos + 2, this.company_sbj_id).trim();
        this.subject_id = query.getValue(startPos + 3, this.subject_id).trim();
        // Dates are not trimmed; the current field values serve as defaults.
        this.hire_date = query.getValue(startPos + 4, this.hire_date);
        this.resign_date = query.getValue(startPos + 5, this.resign_date);
        this.sync_stamp = query.getValue(startPos + 6, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        this.company_id = "";
        this.emp_id = "";
        this.company_sbj_id = "";
        this.subject_id = "";
        // A zero date stands for no date; getValidRange and listValidBySubject treat a zero resign
        // date as not resigned.
        this.hire_date = HRDate.zero();
        this.resign_date = HRDate.zero();
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employees(company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employees(company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employees set company_sbj_id = ?, subject_id = ?, hire_date = ?, resign_date = ?, sync_stamp = ? where company_id = ? and emp_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        // Lists one company's employees; bindFullIterator in HREmployeeKeyedRow binds company_id
        // as the single parameter.
        return "select " + getColumnsStringSTATIC(null) + " from employees where company_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from employees where company_id = ? and emp_id = ?";
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String company_id)
    {
        this.company_id = company_id;
    }

    public String getEmpId()
    {
        return emp_id;
    }

    public void setEmpId(String emp_id)
    {
        this.emp_id = emp_id;
    }

    public String getCompanySbjId()
    {
        return company_sbj_id;
    }

    public void setCompanySbjId(String company_sbj_id)
    {
        this.company_sbj_id = company_sbj_id;
    }

    public String getSubjectId()
    {
        return subject_id;
    }

    public void setSubjectId(String subject_id)
    {
        this.subject_id = subject_id;
    }

    public IHRDate getHireDate()
    {
        return hire_date;
    }

    public void setHireDate(IHRDate hire_date)
    {
        this.hire_date = hire_date;
    }

    public IHRDate getResignDate()
    {
        return resign_date;
    }

    public void setResignDate(IHRDate resign_date)
    {
        this.resign_date = resign_date;
    }

    /**
     * The days of the employment: from the hire date to the resign date, or open-ended (to the
     * last day of 9999) while the employee has not resigned.
     */
    public IHRDateRange getValidRange()
    {
        // The hire date is used as it is, even when zero.
        return new HRDateRange(hire_date, resign_date.isZero() ? new HRDate(9999, 12, 31) : resign_date);
    }

    public HREmpIdent getHREmpIdent()
    {
        // A new ident is built on each call from the current key fields.
        return new HREmpIdent(company_id, emp_id);
    }

    @Override
    public IHREmpIdent getEmpIdent()
    {
        // Returns the same value as getHREmpIdent, typed as the interface.
        return getHREmpIdent();
    }

    /**
     * The employments of a subject that are valid on the given date (hired on or before it and
     * not resigned before it; an employee with no resign date has not resigned), by company and
     * employee id.
     */
    public static List<HREmployee> listValidBySubject(IHRSbjIdent sbjIdent, IHRDate date, errorInfo err)
    {
        List<HREmployee> result = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();
        // A row whose resign date equals the query date is still included, since the test is >=,
        // and resign_date = 0 keeps employees with a zero resign date.
        container.setQryString(getSelectStringSTATIC() + " where company_sbj_id = ? and subject_id = ? and hire_date <= ? and (resign_date >= ? or resign_date = 0) order by company_id, emp_id");
        DbQuery query = container.getStmtIterate();
        query.setParameter(sbjIdent.getCompanyId(), 0);
        query.setParameter(sbjIdent.getSubjectId(), 1);
        // The one date fills both the hire and resign bounds, hence parameters 2 and 3.
        query.setParameter(date, 2);
        query.setParameter(date, 3);
        HREmployee employee = new HREmployee();
        // iterateOnNew is called on each previous result, and each result is added until it
        // returns null or err reports a problem; in that case the last result is not added.
        while ((employee = (HREmployee) employee.iterateOnNew(container, err)) != null && err.isAllOk())
            result.add(employee);
        // On error the list holds only the rows added before err stopped the loop.
        return result;
    }

}
