package com.renvalor.hrobjects.HRW;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonInfo;
import com.renvalor.hrobjects.HREmployeeReason;

/**
 * An additional information section a request with the reason carries (table employee_hr_reasons_infos).
 */
public class HREmployeeReasonInfo extends DbSyncableDao implements IHREmployeeReasonInfo
{
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;
    protected int section_id;
    protected boolean is_mandatory;

    public HREmployeeReasonInfo()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeReasonInfo();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_hr_reasons_infos";
    }

    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, hr_reason_id, section_id, is_mandatory, sync_stamp from employee_hr_reasons_infos";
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

    public boolean getIsMandatory()
    {
        return is_mandatory;
    }

    public void setIsMandatory(boolean value)
    {
        this.is_mandatory = value;
    }

    @Override
    public boolean isMandatory()
    {
        return is_mandatory;
    }

    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        HREmployeeReason reason = (HREmployeeReason) parent;
        this.company_id = reason.getCompanyId();
        this.emp_id = reason.getEmpId();
        this.hr_reason_id = reason.getHrReasonId();
        return true;
    }

    /** A section of the server's reason record: its id and, where the record has it, whether it is mandatory. */
    public void fromProto(GeneratedMessageV3 record)
    {
        Descriptors.FieldDescriptor section = record.getDescriptorForType().findFieldByName("section_id");
        if (section != null)
            section_id = (Integer) record.getField(section);
        Descriptors.FieldDescriptor mandatory = record.getDescriptorForType().findFieldByName("is_mandatory");
        if (mandatory != null)
            is_mandatory = (Boolean) record.getField(mandatory);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        hr_reason_id = "";
        section_id = 0;
        is_mandatory = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(section_id, 4, err)
                .bind(is_mandatory, 5, err)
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
                .bind(section_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(is_mandatory, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(hr_reason_id, 5, err)
                .bind(section_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2)
                .setParameter(section_id, 3);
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
        section_id = query.getValue(startPos + 3, section_id);
        is_mandatory = query.getValue(startPos + 4, is_mandatory);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_hr_reasons_infos(company_id, emp_id, hr_reason_id, section_id, is_mandatory, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_hr_reasons_infos(company_id, emp_id, hr_reason_id, section_id, is_mandatory, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_hr_reasons_infos set is_mandatory = ?, sync_stamp = ? where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_hr_reasons_infos where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from employee_hr_reasons_infos where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ? and section_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ?";
    }
}
