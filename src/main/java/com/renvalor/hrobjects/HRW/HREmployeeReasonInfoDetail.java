/*
 * Maps one row of employee_hr_reasons_info_details to fields and back through the DbSyncableDao
 * hooks. Each row is a detail chosen within one section of an employee's reason info. The key has
 * five columns: company, employee, reason, section and detail. The full iterator fixes the first
 * four of them, so it walks every detail of one section. SetKeyForParent copies those four from an
 * HREmployeeReasonInfo before a child is bound. In each bind method the positions must match the
 * placeholder order of its SQL string; statement binds count from 1 and query parameters count
 * from 0.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonInfoDetail;

/**
 * A choice of an additional information section of a reason (table employee_hr_reasons_info_details).
 */
public class HREmployeeReasonInfoDetail extends DbSyncableDao implements IHREmployeeReasonInfoDetail
{
    /**
     * The first five fields form the primary key used by update, delete, existence and
     * select-by-key. Besides sync_stamp, description is the only column an update changes.
     */
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;
    protected int section_id;
    protected String detail_id;
    protected String description;

    public HREmployeeReasonInfoDetail()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeReasonInfoDetail();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_hr_reasons_info_details";
    }

    public static int getFieldCountSTATIC()
    {
        // Seven columns: the six fields plus sync_stamp, in the order that getSelectStringSTATIC
        // and getDbValues use.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, hr_reason_id, section_id, detail_id, description, sync_stamp from employee_hr_reasons_info_details";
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

    public int getSectionId()
    {
        return section_id;
    }

    public void setSectionId(int value)
    {
        this.section_id = value;
    }

    public String getDetailId()
    {
        return detail_id;
    }

    public void setDetailId(String value)
    {
        this.detail_id = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * The cast accepts only an HREmployeeReasonInfo parent; any other DbDao type throws
     * ClassCastException. detail_id and description keep their values, and the method returns
     * true.
     */
    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        HREmployeeReasonInfo info = (HREmployeeReasonInfo) parent;
        this.company_id = info.getCompanyId();
        this.emp_id = info.getEmpId();
        this.hr_reason_id = info.getHrReasonId();
        this.section_id = info.getSectionId();
        return true;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // The string columns reset to empty, not null, and section_id resets to 0, so binding a
        // fresh object sends empty strings and a zero section.
        company_id = "";
        emp_id = "";
        hr_reason_id = "";
        section_id = 0;
        detail_id = "";
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Serves both the insert and the replace string, whose seven placeholders list the columns
        // in this order. Bind failures are reported through err, not through the return value,
        // which is true in every case.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(section_id, 4, err)
                .bind(detail_id, 5, err)
                .bind(description, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(section_id, 4, err)
                .bind(detail_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets description and sync_stamp first and keeps the five key columns
        // in its where clause, hence values at 1-2 and the key at 3-7. The key comes from the
        // current fields, so changing a key field and then calling update addresses the row with
        // the new key.
        stm
                .bind(description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(hr_reason_id, 5, err)
                .bind(section_id, 6, err)
                .bind(detail_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // This is the same five-column key as bindStatementByPrimaryKey, with every position one
        // lower because query parameters count from 0.
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2)
                .setParameter(section_id, 3)
                .setParameter(detail_id, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Binds four of the five key columns to match the where clause of getFullIteratorString.
        // detail_id stays unbound, so every detail of the section is returned.
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2)
                .setParameter(section_id, 3);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads seven consecutive columns from startPos in select order, so a join can carry this row
     * after another. For startPos 3, company_id comes from column 3 and sync_stamp from column 9.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        hr_reason_id = query.getValue(startPos + 2, hr_reason_id);
        section_id = query.getValue(startPos + 3, section_id);
        detail_id = query.getValue(startPos + 4, detail_id);
        description = query.getValue(startPos + 5, description);
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_hr_reasons_info_details(company_id, emp_id, hr_reason_id, section_id, detail_id, description, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Same columns and placeholders as the insert string, so bindAllColumns fills both.
        return "replace into employee_hr_reasons_info_details(company_id, emp_id, hr_reason_id, section_id, detail_id, description, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_hr_reasons_info_details set description = ?, sync_stamp = ? where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ? and detail_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_hr_reasons_info_details where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ? and detail_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Uses the same five-column where clause as update and delete, and yields a single exists
        // value.
        return "select exists(select 1 from employee_hr_reasons_info_details where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ? and detail_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ? and detail_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ?";
    }
}
