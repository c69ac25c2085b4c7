package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrprotobuf.gtl.HrOtherAbsencesGtlTmw;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * An absence of an employee on a day that the teamwork shows beside the diary (table
 * teamwork_employees_other_absences): its reason (HROtherAbsencesTMW) and its minutes.
 */
public class HREmployeesOtherAbsencesTMW extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected int row_nr;
    protected String hr_reason_id;
    protected int worked_duration;

    public HREmployeesOtherAbsencesTMW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeesOtherAbsencesTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "teamwork_employees_other_absences";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select company_id, emp_id, item_date, row_nr, hr_reason_id, worked_duration, sync_stamp from " + getTableName();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        row_nr = 0;
        hr_reason_id = "";
        worked_duration = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(row_nr, 4, err)
                .bind(hr_reason_id, 5, err)
                .bind(worked_duration, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(row_nr, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(hr_reason_id, 1, err)
                .bind(worked_duration, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(company_id, 4, err)
                .bind(emp_id, 5, err)
                .bind(item_date, 6, err)
                .bind(row_nr, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        query.setParameter(row_nr, 3);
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
        emp_id = query.getValue(1, emp_id);
        item_date = query.getValue(2, HRDate.zero());
        row_nr = query.getValue(3, row_nr);
        hr_reason_id = query.getValue(4, hr_reason_id);
        worked_duration = query.getValue(5, worked_duration);
        sync_stamp = query.getValue(6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(company_id, emp_id, item_date, row_nr, hr_reason_id, worked_duration, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(company_id, emp_id, item_date, row_nr, hr_reason_id, worked_duration, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableName() + " set hr_reason_id = ?, worked_duration = ?, sync_stamp = ? where company_id = ? and emp_id = ? and item_date = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where company_id = ? and emp_id = ? and item_date = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where company_id = ? and emp_id = ? and item_date = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and emp_id = ? and item_date = ? and row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }

    public void setRowNr(int value)
    {
        row_nr = value;
    }

    public HREmpIdent getHREmpIdent()
    {
        return new HREmpIdent(company_id, emp_id);
    }

    /**
     * Reads an absence of the teamwork download; the row number is the caller's.
     */
    public void fromProto(HrOtherAbsencesGtlTmw.OtherAbsenceData proto)
    {
        company_id = proto.getEmployee().getCompanyId().trim();
        emp_id = proto.getEmployee().getEmployeeId().trim();
        item_date = ProtobufConverters.parse(proto.getItemDate());
        hr_reason_id = proto.getHrReasonId().trim();
        worked_duration = proto.getWorkedDuration();
    }

    /**
     * Deletes the absences of the employees on the days of the range that the sync pass did not
     * write.
     */
    public static int customSync(List<IHREmpIdent> emp_idents, IHRDateRange range, DbSyncContext sync, errorInfo err)
    {
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString("delete from " + getTableNameSTATIC() + " where sync_stamp < ? and item_date between ? and ? and ("
                + StringUtilities.join(" or ", Collections.nCopies(emp_idents.size(), "(company_id = ? and emp_id = ?)")) + ")");
        stmt.bind(sync.getSyncLevel(err), 1, err).bind(range.getStartDate(), 2, err).bind(range.getEndDate(), 3, err);
        int pos = 4;
        for (IHREmpIdent ident : emp_idents)
            stmt.bind(ident.getCompanyId(), pos++, err).bind(ident.getEmpId(), pos++, err);
        return stmt.executeUpdateDelete(err);
    }
}
