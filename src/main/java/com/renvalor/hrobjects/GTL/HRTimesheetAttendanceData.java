package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrprotobuf.gtl.HrAttendanceDataGtl;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import org.json.JSONException;

/**
 * An attendance (from, to in minutes of the day) of an employee on a timesheet or teamwork day,
 * that the hours booked on the day are checked against (table timesheet_attendances).
 */
public class HRTimesheetAttendanceData extends DbSyncableDao
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected int row_nr;
    protected String wf_module_id;
    protected int start_time;
    protected int end_time;

    public HRTimesheetAttendanceData()
    {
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

    public static int getFieldCountSTATIC()
    {
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, item_date, row_nr, wf_module_id, start_time, end_time, sync_stamp from timesheet_attendances";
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

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(row_nr, 4, err)
                .bind(wf_module_id, 5, err)
                .bind(start_time, 6, err)
                .bind(end_time, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(row_nr, 4, err)
                .bind(wf_module_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(start_time, 1, err)
                .bind(end_time, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(company_id, 4, err)
                .bind(emp_id, 5, err)
                .bind(item_date, 6, err)
                .bind(row_nr, 7, err)
                .bind(wf_module_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        query.setParameter(row_nr, 3);
        query.setParameter(wf_module_id, 4);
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
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        item_date = query.getValue(startPos + 2, HRDate.zero());
        row_nr = query.getValue(startPos + 3, row_nr);
        wf_module_id = query.getValue(startPos + 4, wf_module_id);
        start_time = query.getValue(startPos + 5, start_time);
        end_time = query.getValue(startPos + 6, end_time);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into timesheet_attendances(company_id, emp_id, item_date, row_nr, wf_module_id, start_time, end_time, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into timesheet_attendances(company_id, emp_id, item_date, row_nr, wf_module_id, start_time, end_time, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update timesheet_attendances set start_time = ?, end_time = ?, sync_stamp = ? where company_id = ? and emp_id = ? and item_date = ? and row_nr = ? and wf_module_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from timesheet_attendances where company_id = ? and emp_id = ? and item_date = ? and row_nr = ? and wf_module_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from timesheet_attendances where company_id = ? and emp_id = ? and item_date = ? and row_nr = ? and wf_module_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and item_date = ? and row_nr = ? and wf_module_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    /**
     * Reads an attendance of the timesheet download: day, hourstart and hourend (minutes).
     */
    public void fromWebServiceValues(JSONObjectExt json, IHRRequest.WorkflowModule module) throws JSONException
    {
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
        for (IHREmpIdent emp_ident : emp_idents.getEmpIdents())
        {
            DbStatement stmt = DbSelector.get().createStatement();
            stmt.setSqlString("delete from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and item_date between ? and ? and wf_module_id = ?");
            stmt.bind(emp_ident.getCompanyId(), 1, err).bind(emp_ident.getEmpId(), 2, err)
                    .bind(range.getStartDate(), 3, err).bind(range.getEndDate(), 4, err).bind(module.getHRcode(), 5, err);
            count += stmt.executeUpdateDelete(err);
            if (!err.isAllOk())
                break;
        }
        return count;
    }
}
