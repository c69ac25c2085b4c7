/*
 * Maps one row of teamwork_other_absences, keyed by company and HR reason, onto three string
 * fields. The row is filled either from a database query through getDbValues or from a teamwork
 * download message through fromProto. The base row class is given the table name and the key and
 * value column lists, and key() and values() must return the fields in that same order.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import com.renvalor.hrprotobuf.gtl.HrOtherAbsencesGtlTmw;

/**
 * A reason of the absences that the teamwork shows beside the diary (table
 * teamwork_other_absences), with its description.
 */
public class HROtherAbsencesTMW extends HRTableRow
{
    protected String company_id;
    protected String hr_reason_id;
    protected String description;

    public HROtherAbsencesTMW()
    {
        // The column lists "company_id, hr_reason_id" and "description" must keep the order of
        // key() and values(), or fields would pair with the wrong columns.
        super(getTableNameSTATIC(), "company_id, hr_reason_id", "description");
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
    protected Object[] key()
    {
        return new Object[] {company_id, hr_reason_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {description};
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
    protected void getDbValues(DbBaseQuery query)
    {
        // Expects the query to select company_id, hr_reason_id, description and sync_stamp in that
        // order at positions 0 to 3. Each read passes the current field as its default.
        company_id = query.getValue(0, company_id);
        hr_reason_id = query.getValue(1, hr_reason_id);
        description = query.getValue(2, description);
        sync_stamp = query.getValue(3, sync_stamp);
    }

    /**
     * Reads the reason of an absence of the teamwork download.
     */
    public void fromProto(HrOtherAbsencesGtlTmw.OtherAbsenceData proto)
    {
        // The company comes from the message's nested employee. Both ids are trimmed so they
        // compare equal to stored keys, but the description is kept as sent.
        company_id = proto.getEmployee().getCompanyId().trim();
        hr_reason_id = proto.getHrReasonId().trim();
        description = proto.getDescription();
    }
}
