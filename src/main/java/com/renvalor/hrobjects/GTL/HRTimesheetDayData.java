/*
 * Holds one row of timesheet_days, the note and crc of an employee's day keyed by company,
 * employee and date, and imports one employee's timesheet for a date range from a web service
 * reply. The import first collects the days whose item rows have local_modified set. It deletes
 * the range's item rows and day rows except on those days, and clears the range's attendances. It
 * then writes the reply's item rows, day rows and attendances, numbering rows within each day.
 * Each write takes its sync stamp from the shared sync context, and each step is skipped once err
 * is no longer all ok.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdentList;
import org.json.JSONArray;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A day of an employee's timesheet: its daily note and the server's checksum of its rows (table
 * timesheet_days).
 */
public class HRTimesheetDayData extends HRTableRow
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String notes;
    protected long crc;

    public HRTimesheetDayData()
    {
        // The key and value column lists follow the order of key() and values(); getDbValues reads
        // the same five columns at positions 0 to 4 and sync_stamp at 5.
        super(getTableNameSTATIC(), "company_id, emp_id, item_date", "notes, crc");
        // Starts every field at its empty value, so no getter returns null on a fresh row.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRTimesheetDayData();
    }

    public static String getTableNameSTATIC()
    {
        return "timesheet_days";
    }

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id, emp_id, item_date};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {notes, crc};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0, company_id);
        emp_id = query.getValue(1, emp_id);
        // The fallback here is a fresh HRDate.zero(), not the current item_date as for the other
        // columns.
        item_date = query.getValue(2, HRDate.zero());
        notes = query.getValue(3, notes);
        crc = query.getValue(4, crc);
        sync_stamp = query.getValue(5, sync_stamp);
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

    public IHRDate getItemDate()
    {
        return item_date;
    }

    public void setItemDate(IHRDate value)
    {
        this.item_date = value;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String value)
    {
        this.notes = value;
    }

    public long getCrc()
    {
        return crc;
    }

    public void setCrc(long value)
    {
        this.crc = value;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        notes = "";
        // Zero is also the crc the import stores for a day the server sends without one.
        crc = 0L;
    }

    public static final String JSON_TIMESHEET = "timesheet";
    public static final String JSON_DAYS = "days";
    public static final String JSON_ATTENDANCES = "attendances";

    /**
     * Replaces the employee's timesheet on the days of the range with the server's one: its rows
     * (array "timesheet"), days (array "days": day, noteday, checkcode) and attendances (array
     * "attendances"). The days with rows changed in the app and not sent yet keep their local
     * rows and note.
     */
    public static void processWebServiceTimesheet(IHREmpIdent emp_ident, IHRDateRange range, JSONObjectExt response, DbSyncContext sync_context, errorInfo err) throws JSONException
    {
        // Holds each date as the int from qry.getValue(0, 0), the same form as toDbField() at the
        // later lookups, so both compare as Integer keys.
        Set<Integer> kept_days = new HashSet<>();
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString("select distinct item_date from " + HRTimesheetItemData.getTableNameSTATIC()
                + " where company_id = ? and emp_id = ? and item_date between ? and ? and local_modified <> 0");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(emp_ident.getCompanyId(), 0).setParameter(emp_ident.getEmpId(), 1)
                .setParameter(range.getStartDate(), 2).setParameter(range.getEndDate(), 3);
        // If the query can't open, the method returns before anything is deleted, leaving the
        // local timesheet as it was.
        if (!qry.open(err))
            return;
        // Stops at the first error or as soon as ReadNext reports anything but Ready.
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready)
            kept_days.add(qry.getValue(0, 0));
        qry.close(err);

        // Item rows go first and day rows second. This is safe because the NOT EXISTS subquery
        // only looks at item rows with local_modified set, and the first delete never removes
        // those, so the same days survive in both tables.
        for (String table : new String[]{HRTimesheetItemData.getTableNameSTATIC(), getTableNameSTATIC()})
        {
            if (!err.isAllOk())
                break;
            DbStatement stmt = DbSelector.get().createStatement();
            // Statement parameters are 1-based here, while the query above used 0-based indexes 0
            // to 3.
            stmt.setSqlString("delete from " + table + " where company_id = ? and emp_id = ? and item_date between ? and ?"
                    + " and not exists (select 1 from " + HRTimesheetItemData.getTableNameSTATIC() + " b where b.company_id = " + table + ".company_id"
                    + " and b.emp_id = " + table + ".emp_id and b.item_date = " + table + ".item_date and b.local_modified <> 0)");
            stmt.bind(emp_ident.getCompanyId(), 1, err).bind(emp_ident.getEmpId(), 2, err)
                    .bind(range.getStartDate(), 3, err).bind(range.getEndDate(), 4, err);
            stmt.executeUpdateDelete(err);
        }
        // Attendances are cleared for the whole range, kept days included, so afterwards every
        // attendance comes from the reply.
        if (err.isAllOk())
            HRTimesheetAttendanceData.deleteByEmployeesDateRange(new HREmpIdentList(emp_ident), range, IHRRequest.WorkflowModule.WF_Timesheet, err);

        // Maps a day's int date to the last row number given on it. For reply rows on days D, E,
        // D, D, E the numbers are D1, E1, D2, D3, E2.
        Map<Integer, Integer> row_numbers = new HashMap<>();
        JSONArray rows = response.optJSONArray(JSON_TIMESHEET);
        // A single instance is reused for every row; emptyValues clears whatever the previous row
        // left.
        HRTimesheetItemData item = new HRTimesheetItemData();
        for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
        {
            item.emptyValues();
            item.setHREmpIdent(emp_ident);
            item.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)), IHRRequest.WorkflowModule.WF_Timesheet);
            int day = item.getItemDate().toDbField();
            // Rows of kept days are skipped before numbering, so they use up no row number.
            if (kept_days.contains(day))
                continue;
            int row_nr = row_numbers.containsKey(day) ? row_numbers.get(day) + 1 : 1;
            row_numbers.put(day, row_nr);
            item.setItemNr(row_nr);
            // The stamp is set before doReplace so that it is written with the row.
            sync_context.setSyncStamp(item);
            item.doReplace(err);
        }

        JSONArray days = response.optJSONArray(JSON_DAYS);
        HRTimesheetDayData day_data = new HRTimesheetDayData();
        for (int i = 0; days != null && i < days.length() && err.isAllOk(); i++)
        {
            JSONObjectExt json = JSONObjectExt.getCopy(days.getJSONObject(i));
            day_data.emptyValues();
            day_data.company_id = emp_ident.getCompanyId();
            day_data.emp_id = emp_ident.getEmpId();
            day_data.item_date = json.getHRDate(HRTimesheetItemData.JSON_item_date);
            // A missing note becomes an empty string.
            day_data.notes = json.optString(HRTimesheetItemData.JSON_daily_notes, "");
            // The crc is read as hex when present and is 0 when absent.
            day_data.crc = json.has(HRTimesheetItemData.JSON_crc) ? json.getHex(HRTimesheetItemData.JSON_crc) : 0L;
            // The check comes after parsing because the date is only known from the JSON; kept
            // days keep their local note and crc.
            if (kept_days.contains(day_data.item_date.toDbField()))
                continue;
            sync_context.setSyncStamp(day_data);
            day_data.doReplace(err);
        }

        // Attendance numbers restart at 1 per day, independent of the item rows numbered above.
        row_numbers.clear();
        JSONArray attendances = response.optJSONArray(JSON_ATTENDANCES);
        HRTimesheetAttendanceData attendance = new HRTimesheetAttendanceData();
        // Unlike items and days, attendances are not checked against kept_days, matching the full
        // delete before.
        for (int i = 0; attendances != null && i < attendances.length() && err.isAllOk(); i++)
        {
            attendance.emptyValues();
            attendance.setCompanyId(emp_ident.getCompanyId());
            attendance.setEmpId(emp_ident.getEmpId());
            attendance.fromWebServiceValues(JSONObjectExt.getCopy(attendances.getJSONObject(i)), IHRRequest.WorkflowModule.WF_Timesheet);
            int day = attendance.getItemDate().toDbField();
            int row_nr = row_numbers.containsKey(day) ? row_numbers.get(day) + 1 : 1;
            row_numbers.put(day, row_nr);
            attendance.setRowNr(row_nr);
            sync_context.setSyncStamp(attendance);
            attendance.doReplace(err);
        }
    }
}
