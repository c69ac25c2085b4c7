package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import org.json.JSONException;

/**
 * A shift planned for an employee on a day, as the planner drafts it (is_planner) or as it is published to the operator.
 */
public class HRPlanningDaoShift extends DbSyncableDao
{
    protected String row_uuid;
    protected boolean is_planner;
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String plan_company_id;
    protected String schd_group_id;
    protected String shift_id;
    protected IHRDateTime shift_start;
    protected IHRDateTime shift_end;
    protected String overtime_hr_reason_id;
    protected IHRDateTime overtime_start;
    protected IHRDateTime overtime_end;
    protected int duration;
    protected boolean allow_change;

    public HRPlanningDaoShift()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRPlanningDaoShift();
    }

    public static String getTableNameSTATIC()
    {
        return "planning_shifts_hut";
    }

    public static int getFieldCountSTATIC()
    {
        return 16;
    }

    public static String getSelectStringSTATIC()
    {
        return "select row_uuid, is_planner, company_id, emp_id, item_date, plan_company_id, schd_group_id, shift_id, shift_start, shift_end, overtime_hr_reason_id, overtime_start, overtime_end, duration, allow_change, sync_stamp from planning_shifts_hut";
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

    protected IHRSbjInfo sbjInfo;
    protected HRSchdGroupHUT schdGroupHUT;

    public String getRowUuid()
    {
        return row_uuid;
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public String getEmpId()
    {
        return emp_id;
    }

    public IHRDate getItemDate()
    {
        return item_date;
    }

    public String getShiftId()
    {
        return shift_id;
    }

    public IHRSbjInfo getSbjInfo()
    {
        return sbjInfo;
    }

    public HRSchdGroupHUT getSchdGroupHUT()
    {
        return schdGroupHUT;
    }

    protected HRShiftHUT shiftHUT;

    public HRShiftHUT getShiftHUT()
    {
        return shiftHUT;
    }

    /**
     * Loads the shift of the plan; none when the plan holds no shift or the shift isn't known locally.
     */
    public void doLoadData(errorInfo err)
    {
        shiftHUT = null;
        if (shift_id.isEmpty())
            return;
        HRShiftHUT s = new HRShiftHUT();
        s.company_id = plan_company_id;
        s.shift_id = shift_id;
        if (s.getByPrimaryKey(err))
            shiftHUT = s;
    }

    public void setSbjInfo(IHRSbjInfo value)
    {
        sbjInfo = value;
    }

    public void setSchdGroupHUT(HRSchdGroupHUT value)
    {
        schdGroupHUT = value;
    }

    /**
     * Copies the columns of another row.
     */
    protected void copyFrom(HRPlanningDaoShift other)
    {
        row_uuid = other.row_uuid;
        is_planner = other.is_planner;
        company_id = other.company_id;
        emp_id = other.emp_id;
        item_date = other.item_date;
        plan_company_id = other.plan_company_id;
        schd_group_id = other.schd_group_id;
        shift_id = other.shift_id;
        shift_start = other.shift_start;
        shift_end = other.shift_end;
        overtime_hr_reason_id = other.overtime_hr_reason_id;
        overtime_start = other.overtime_start;
        overtime_end = other.overtime_end;
        duration = other.duration;
        allow_change = other.allow_change;
        sync_stamp = other.sync_stamp;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        row_uuid = json.optString("row_uuid", "");
        is_planner = json.optBoolean("is_planner", false);
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        item_date = json.getHRDate("item_date");
        plan_company_id = json.optString("plan_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        shift_id = json.optString("shift_id", "");
        shift_start = json.getHRDateTime("shift_start");
        shift_end = json.getHRDateTime("shift_end");
        overtime_hr_reason_id = json.optString("overtime_hr_reason_id", "");
        overtime_start = json.getHRDateTime("overtime_start");
        overtime_end = json.getHRDateTime("overtime_end");
        duration = json.optInt("duration", 0);
        allow_change = json.optBoolean("allow_change", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        row_uuid = "";
        is_planner = false;
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        plan_company_id = "";
        schd_group_id = "";
        shift_id = "";
        shift_start = HRDateTime.zero();
        shift_end = HRDateTime.zero();
        overtime_hr_reason_id = "";
        overtime_start = HRDateTime.zero();
        overtime_end = HRDateTime.zero();
        duration = 0;
        allow_change = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uuid, 1, err)
                .bind(is_planner, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(item_date, 5, err)
                .bind(plan_company_id, 6, err)
                .bind(schd_group_id, 7, err)
                .bind(shift_id, 8, err)
                .bind(shift_start, 9, err)
                .bind(shift_end, 10, err)
                .bind(overtime_hr_reason_id, 11, err)
                .bind(overtime_start, 12, err)
                .bind(overtime_end, 13, err)
                .bind(duration, 14, err)
                .bind(allow_change, 15, err)
                .bind(sync_stamp, 16, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uuid, 1, err)
                .bind(is_planner, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(plan_company_id, 4, err)
                .bind(schd_group_id, 5, err)
                .bind(shift_id, 6, err)
                .bind(shift_start, 7, err)
                .bind(shift_end, 8, err)
                .bind(overtime_hr_reason_id, 9, err)
                .bind(overtime_start, 10, err)
                .bind(overtime_end, 11, err)
                .bind(duration, 12, err)
                .bind(allow_change, 13, err)
                .bind(sync_stamp, 14, err)
                .bind(row_uuid, 15, err)
                .bind(is_planner, 16, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(row_uuid, 0);
        query.setParameter(is_planner, 1);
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
        row_uuid = query.getValue(startPos + 0, row_uuid);
        is_planner = query.getValue(startPos + 1, is_planner);
        company_id = query.getValue(startPos + 2, company_id);
        emp_id = query.getValue(startPos + 3, emp_id);
        item_date = query.getValue(startPos + 4, item_date);
        plan_company_id = query.getValue(startPos + 5, plan_company_id);
        schd_group_id = query.getValue(startPos + 6, schd_group_id);
        shift_id = query.getValue(startPos + 7, shift_id);
        shift_start = query.getValue(startPos + 8, shift_start);
        shift_end = query.getValue(startPos + 9, shift_end);
        overtime_hr_reason_id = query.getValue(startPos + 10, overtime_hr_reason_id);
        overtime_start = query.getValue(startPos + 11, overtime_start);
        overtime_end = query.getValue(startPos + 12, overtime_end);
        duration = query.getValue(startPos + 13, duration);
        allow_change = query.getValue(startPos + 14, allow_change);
        sync_stamp = query.getValue(startPos + 15, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into planning_shifts_hut(row_uuid, is_planner, company_id, emp_id, item_date, plan_company_id, schd_group_id, shift_id, shift_start, shift_end, overtime_hr_reason_id, overtime_start, overtime_end, duration, allow_change, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into planning_shifts_hut(row_uuid, is_planner, company_id, emp_id, item_date, plan_company_id, schd_group_id, shift_id, shift_start, shift_end, overtime_hr_reason_id, overtime_start, overtime_end, duration, allow_change, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update planning_shifts_hut set company_id = ?, emp_id = ?, item_date = ?, plan_company_id = ?, schd_group_id = ?, shift_id = ?, shift_start = ?, shift_end = ?, overtime_hr_reason_id = ?, overtime_start = ?, overtime_end = ?, duration = ?, allow_change = ?, sync_stamp = ? where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from planning_shifts_hut where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from planning_shifts_hut where row_uuid = ? and is_planner = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
