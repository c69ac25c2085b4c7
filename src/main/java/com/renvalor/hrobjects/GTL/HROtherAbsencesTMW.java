package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.gtl.HrOtherAbsencesGtlTmw;

/**
 * A reason of the absences that the teamwork shows beside the diary (table
 * teamwork_other_absences), with its description.
 */
public class HROtherAbsencesTMW extends DbSyncableDao
{
    protected String company_id;
    protected String hr_reason_id;
    protected String description;

    public HROtherAbsencesTMW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HROtherAbsencesTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_other_absences";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select company_id, hr_reason_id, description, sync_stamp from " + getTableName();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        hr_reason_id = "";
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(hr_reason_id, 2, err)
                .bind(description, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(hr_reason_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(hr_reason_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(hr_reason_id, 1);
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
        company_id = query.getValue(0, company_id);
        hr_reason_id = query.getValue(1, hr_reason_id);
        description = query.getValue(2, description);
        sync_stamp = query.getValue(3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(company_id, hr_reason_id, description, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(company_id, hr_reason_id, description, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableName() + " set description = ?, sync_stamp = ? where company_id = ? and hr_reason_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where company_id = ? and hr_reason_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where company_id = ? and hr_reason_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and hr_reason_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }

    /**
     * Reads the reason of an absence of the teamwork download.
     */
    public void fromProto(HrOtherAbsencesGtlTmw.OtherAbsenceData proto)
    {
        company_id = proto.getEmployee().getCompanyId().trim();
        hr_reason_id = proto.getHrReasonId().trim();
        description = proto.getDescription();
    }
}
