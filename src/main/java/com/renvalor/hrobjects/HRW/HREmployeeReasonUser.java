package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

/**
 * What a user may do with a reason of an employee: the way a change of shift is asked (table employee_hr_reasons_users).
 */
public class HREmployeeReasonUser extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;
    protected int user_id;
    protected int change_shift_behaviour;

    public HREmployeeReasonUser()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeReasonUser();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_hr_reasons_users";
    }

    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, hr_reason_id, user_id, change_shift_behaviour, sync_stamp from employee_hr_reasons_users";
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

    public int getUserId()
    {
        return user_id;
    }

    public void setUserId(int value)
    {
        this.user_id = value;
    }

    public int getChangeShiftBehaviour()
    {
        return change_shift_behaviour;
    }

    public void setChangeShiftBehaviour(int value)
    {
        this.change_shift_behaviour = value;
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

    /** A change-of-shift reason of the server: the new shift is chosen by its code. */
    public void fromProto(HrWsHrwGetReasons.GetReasonsResponse.Payload.ChangeShiftReason.Data data)
    {
        change_shift_behaviour = IHRRequestHRW.BEHAVIOUR_CHANGESHIFT_CODE;
    }

    public void fromWebServiceValues(JSONObjectExt json)
    {
        change_shift_behaviour = json.optInt("change_shift_behaviour", IHRRequestHRW.BEHAVIOUR_CHANGESHIFT_CODE);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        hr_reason_id = "";
        user_id = 0;
        change_shift_behaviour = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(user_id, 4, err)
                .bind(change_shift_behaviour, 5, err)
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
                .bind(user_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(change_shift_behaviour, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(hr_reason_id, 5, err)
                .bind(user_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query
                .setParameter(company_id, 0)
                .setParameter(emp_id, 1)
                .setParameter(hr_reason_id, 2)
                .setParameter(user_id, 3);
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
        user_id = query.getValue(startPos + 3, user_id);
        change_shift_behaviour = query.getValue(startPos + 4, change_shift_behaviour);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into employee_hr_reasons_users(company_id, emp_id, hr_reason_id, user_id, change_shift_behaviour, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into employee_hr_reasons_users(company_id, emp_id, hr_reason_id, user_id, change_shift_behaviour, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update employee_hr_reasons_users set change_shift_behaviour = ?, sync_stamp = ? where company_id = ? and emp_id = ? and hr_reason_id = ? and user_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from employee_hr_reasons_users where company_id = ? and emp_id = ? and hr_reason_id = ? and user_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from employee_hr_reasons_users where company_id = ? and emp_id = ? and hr_reason_id = ? and user_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ? and user_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and hr_reason_id = ?";
    }
}
