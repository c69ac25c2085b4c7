/*
 * Maps one row of teamwork_employees_other_absences, keyed by company, employee, day and row
 * number, with a reason id and a worked duration as values. fromProto fills the row from the
 * teamwork download, except for the row number, which the caller sets with setRowNr. getDbValues
 * reads the columns in key-then-value order, followed by sync_stamp. The static customSync runs
 * after a sync pass and deletes those rows of the given employees and date range whose stamp is
 * older than the pass's level.
 */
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
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRTableRow;
import com.renvalor.hrprotobuf.gtl.HrOtherAbsencesGtlTmw;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * An absence of an employee on a day that the teamwork shows beside the diary (table
 * teamwork_employees_other_absences): its reason (HROtherAbsencesTMW) and its minutes.
 */
public class HREmployeesOtherAbsencesTMW extends HRTableRow
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected int row_nr;
    protected String hr_reason_id;
    protected int worked_duration;

    public HREmployeesOtherAbsencesTMW()
    {
        // The key and value column lists fix the column order, which key(), values() and
        // getDbValues follow.
        super(getTableNameSTATIC(), "company_id, emp_id, item_date, row_nr", "hr_reason_id, worked_duration");
        // Starts every field at its empty value: empty strings, the zero date and zeros.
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
    protected Object[] key()
    {
        return new Object[] {company_id, emp_id, item_date, row_nr};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {hr_reason_id, worked_duration};
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        // HRDate.zero() stands for "no date" here and in getDbValues.
        item_date = HRDate.zero();
        row_nr = 0;
        hr_reason_id = "";
        worked_duration = 0;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Positions 0-5 are the key and value columns in declaration order and 6 is sync_stamp;
        // the second argument is the fallback value.
        company_id = query.getValue(0, company_id);
        emp_id = query.getValue(1, emp_id);
        // The date falls back to the zero date, not to the date the row held before.
        item_date = query.getValue(2, HRDate.zero());
        row_nr = query.getValue(3, row_nr);
        hr_reason_id = query.getValue(4, hr_reason_id);
        worked_duration = query.getValue(5, worked_duration);
        sync_stamp = query.getValue(6, sync_stamp);
    }

    public void setRowNr(int value)
    {
        row_nr = value;
    }

    public HREmpIdent getHREmpIdent()
    {
        // A new ident is built on each call from the current key fields.
        return new HREmpIdent(company_id, emp_id);
    }

    /**
     * Reads an absence of the teamwork download; the row number is the caller's.
     */
    public void fromProto(HrOtherAbsencesGtlTmw.OtherAbsenceData proto)
    {
        // The ids and the reason code are trimmed; row_nr is left as it was.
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
        // Deletes the employees' rows dated from the range's start to its end, both included,
        // whose sync_stamp is below the pass's level. There is one "(company_id = ? and emp_id =
        // ?)" group per ident, joined with "or".
        stmt.setSqlString("delete from " + getTableNameSTATIC() + " where sync_stamp < ? and item_date between ? and ? and ("
                + StringUtilities.join(" or ", Collections.nCopies(emp_idents.size(), "(company_id = ? and emp_id = ?)")) + ")");
        // Statement positions start at 1: the sync level is 1, the start date 2 and the end date
        // 3.
        stmt.bind(sync.getSyncLevel(err), 1, err).bind(range.getStartDate(), 2, err).bind(range.getEndDate(), 3, err);
        // Each ident takes the next two positions; with two employees they are 4/5 and 6/7.
        int pos = 4;
        for (IHREmpIdent ident : emp_idents)
            stmt.bind(ident.getCompanyId(), pos++, err).bind(ident.getEmpId(), pos++, err);
        // Returns the result of executeUpdateDelete.
        return stmt.executeUpdateDelete(err);
    }
}
