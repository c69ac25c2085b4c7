/*
 * Maps one row of planning_shifts_hut onto fields, filled either from a web service JSON object or
 * from a database result, and written back through statement binds. getPlanColumns,
 * bindPlanColumns and getPlanValues must list the same ten columns in the same order; the two last
 * take a starting position so the columns can follow others in a statement or row. doLoadData then
 * looks up the shift definition by plan_company_id and shift_id into shiftHUT, which
 * HRPlanningEvent_Shift reads for its caption and rest flag.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A shift planned for an employee on a day, as the planner drafts it (is_planner) or as it is published to the operator.
 */
public class HRPlanningDaoShift extends HRPlanningDaoDayItem
{
    protected String plan_company_id;
    protected String shift_id;
    protected IHRDateTime shift_start;
    /**
     * A zero date-time means the plan gives no time; HRPlanningEvent_Shift then falls back to the
     * plan's day.
     */
    protected IHRDateTime shift_end;
    protected String overtime_hr_reason_id;
    protected IHRDateTime overtime_start;
    protected IHRDateTime overtime_end;
    protected int duration;
    protected boolean allow_change;

    public HRPlanningDaoShift()
    {
        // Starts with "" strings, zero date-times, 0 and false rather than nulls, which the
        // isEmpty and isZero checks elsewhere rely on.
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

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getPlanColumns()
    {
        // schd_group_id is an inherited field but sits second here, and bindPlanColumns and
        // getPlanValues use the same order.
        return "plan_company_id, schd_group_id, shift_id, shift_start, shift_end, overtime_hr_reason_id, overtime_start, overtime_end, duration, allow_change";
    }

    public String getShiftId()
    {
        return shift_id;
    }

    /**
     * Not a column: it stays null until doLoadData finds the shift, and copyFrom does not carry it
     * over.
     */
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
        // Cleared first so a shift loaded for earlier values isn't kept when shift_id is now empty
        // or the lookup fails.
        shiftHUT = null;
        if (shift_id.isEmpty())
            return;
        HRShiftHUT s = new HRShiftHUT();
        // The key uses the plan's own company, plan_company_id, together with shift_id.
        s.company_id = plan_company_id;
        s.shift_id = shift_id;
        // On a failed or empty lookup shiftHUT stays null and any failure is left in err.
        if (s.getByPrimaryKey(err))
            shiftHUT = s;
    }

    /**
     * Copies the columns of another row.
     */
    protected void copyFrom(HRPlanningDaoShift other)
    {
        // Copies columns only; cached lookups such as shiftHUT are left as they are, so a fresh
        // copy has none until doLoadData runs on it.
        super.copyFrom(other);
        plan_company_id = other.plan_company_id;
        shift_id = other.shift_id;
        // Date-time objects are assigned by reference, so both rows point to the same instances.
        shift_start = other.shift_start;
        shift_end = other.shift_end;
        overtime_hr_reason_id = other.overtime_hr_reason_id;
        overtime_start = other.overtime_start;
        overtime_end = other.overtime_end;
        duration = other.duration;
        allow_change = other.allow_change;
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        super.fromWebServiceValues(json);
        // Absent keys give "", 0 or false, the same values emptyValues sets.
        plan_company_id = json.optString("plan_company_id", "");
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
        plan_company_id = "";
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
    protected void bindPlanColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Binds positions pos to pos + 9 in getPlanColumns order; each bind receives err.
        stm
                .bind(plan_company_id, pos, err)
                .bind(schd_group_id, pos + 1, err)
                .bind(shift_id, pos + 2, err)
                .bind(shift_start, pos + 3, err)
                .bind(shift_end, pos + 4, err)
                .bind(overtime_hr_reason_id, pos + 5, err)
                .bind(overtime_start, pos + 6, err)
                .bind(overtime_end, pos + 7, err)
                .bind(duration, pos + 8, err)
                .bind(allow_change, pos + 9, err);
    }

    @Override
    protected void getPlanValues(DbBaseQuery query, int pos)
    {
        // Offsets must match getPlanColumns: with pos = 3, shift_id is read at 5 and allow_change
        // at 12.
        plan_company_id = query.getValue(pos + 0, plan_company_id);
        schd_group_id = query.getValue(pos + 1, schd_group_id);
        shift_id = query.getValue(pos + 2, shift_id);
        shift_start = query.getValue(pos + 3, shift_start);
        shift_end = query.getValue(pos + 4, shift_end);
        overtime_hr_reason_id = query.getValue(pos + 5, overtime_hr_reason_id);
        overtime_start = query.getValue(pos + 6, overtime_start);
        overtime_end = query.getValue(pos + 7, overtime_end);
        duration = query.getValue(pos + 8, duration);
        allow_change = query.getValue(pos + 9, allow_change);
    }
}
