/*
 * Maps one attendance row of timesheet_attendances onto an HRTableRow. The row is keyed by
 * company, employee, day, row number and workflow module, with the start and end times as values.
 * Attendances arrive from the timesheet download as JSON through fromWebServiceValues, or from the
 * teamwork download as protobuf through fromProto; both set the workflow module passed in.
 * deleteByEmployeesDateRange clears one module's attendances for a list of employees and a range
 * of days.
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
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrprotobuf.gtl.HrAttendanceDataGtl;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * An attendance (from, to in minutes of the day) of an employee on a timesheet or teamwork day,
 * that the hours booked on the day are checked against (table timesheet_attendances).
 */
public class HRTimesheetAttendanceData extends HRTableRow
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    /**
     * Tells apart several attendances of the same employee, day and module.
     */
    protected int row_nr;
    /**
     * Part of the key, so each workflow module keeps its own attendances for the same employee and
     * day.
     */
    protected String wf_module_id;
    protected int start_time;
    protected int end_time;

    public HRTimesheetAttendanceData()
    {
        // The column lists follow the order of key() and values(). getDbValues expects these
        // columns at 0 to 6 in the same order, with sync_stamp at 7.
        super(getTableNameSTATIC(), "company_id, emp_id, item_date, row_nr, wf_module_id", "start_time, end_time");
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRTimesheetAttendanceData();
    }

    public static String getTableNameSTATIC()
    {
        return "timesheet_attendances";
    }

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id, emp_id, item_date, row_nr, wf_module_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {start_time, end_time};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0, company_id);
        emp_id = query.getValue(1, emp_id);
        // A missing date defaults to a zero date, not to the current item_date.
        item_date = query.getValue(2, HRDate.zero());
        row_nr = query.getValue(3, row_nr);
        wf_module_id = query.getValue(4, wf_module_id);
        start_time = query.getValue(5, start_time);
        end_time = query.getValue(6, end_time);
        sync_stamp = query.getValue(7, sync_stamp);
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

    public int getRowNr()
    {
        return row_nr;
    }

    public void setRowNr(int value)
    {
        this.row_nr = value;
    }

    public String getWfModuleId()
    {
        return wf_module_id;
    }

    public void setWfModuleId(String value)
    {
        this.wf_module_id = value;
    }

    public int getStartTime()
    {
        return start_time;
    }

    public void setStartTime(int value)
    {
        this.start_time = value;
    }

    public int getEndTime()
    {
        return end_time;
    }

    public void setEndTime(int value)
    {
        this.end_time = value;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        row_nr = 0;
        wf_module_id = "";
        start_time = 0;
        end_time = 0;
    }

    /**
     * Reads an attendance of the timesheet download: day, hourstart and hourend (minutes).
     */
    public void fromWebServiceValues(JSONObjectExt json, IHRRequest.WorkflowModule module) throws JSONException
    {
        // Only the day, the times and the module are set here. company_id, emp_id and row_nr keep
        // their current values, which are empty and 0 after emptyValues, so the caller must fill
        // them in.
        item_date = json.getHRDate(HRTimesheetItemData.JSON_item_date);
        start_time = json.getInt(HRTimesheetItemData.JSON_start_time);
        end_time = json.getInt(HRTimesheetItemData.JSON_end_time);
        wf_module_id = module.getHRcode();
    }

    /**
     * Reads an attendance of the teamwork download, for the workflow module given.
     */
    public void fromProto(HrAttendanceDataGtl.TimesheetAttendanceData proto, IHRRequest.WorkflowModule module)
    {
        // The ids are trimmed, and the module comes from the argument rather than from the proto.
        company_id = proto.getEmployee().getCompanyId().trim();
        emp_id = proto.getEmployee().getEmployeeId().trim();
        item_date = ProtobufConverters.parse(proto.getItemDate());
        row_nr = proto.getRowNr();
        start_time = proto.getStartTime();
        end_time = proto.getEndTime();
        wf_module_id = module.getHRcode();
    }

    /**
     * Deletes the attendances of a workflow module of the employees on the days of the range;
     * returns the number of rows deleted.
     */
    public static int deleteByEmployeesDateRange(IHREmpIdentList emp_idents, IHRDateRange range, IHRRequest.WorkflowModule module, errorInfo err)
    {
        int count = 0;
        // Runs one delete per employee, each limited to the given module and to the range with
        // both ends included.
        for (IHREmpIdent emp_ident : emp_idents.getEmpIdents())
        {
            DbStatement stmt = DbSelector.get().createStatement();
            stmt.setSqlString("delete from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and item_date between ? and ? and wf_module_id = ?");
            stmt.bind(emp_ident.getCompanyId(), 1, err).bind(emp_ident.getEmpId(), 2, err)
                    .bind(range.getStartDate(), 3, err).bind(range.getEndDate(), 4, err).bind(module.getHRcode(), 5, err);
            count += stmt.executeUpdateDelete(err);
            // Stops at the first failure and returns the count added up so far, with err set.
            if (!err.isAllOk())
                break;
        }
        return count;
    }
}
