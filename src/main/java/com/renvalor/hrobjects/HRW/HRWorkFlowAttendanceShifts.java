/*
 * Represents one row of the workflow_attendance_shifts table, keyed by company, employee and date.
 * Each row holds a shift id, four start/end time slots and a flag that says whether those slots
 * override the shift. The bind methods and SQL strings move the fields in and out of the database,
 * and fromWebServiceValues fills the non-key fields from a JSON object. The static loaders
 * left-join each row with the matching employee shift and attach it as the shift field. The
 * day-shift methods read that attached shift unless has_stamps_forced is set, in which case they
 * read the stored slots.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRDayShift;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.TandA.IHRAttendanceShiftProvider;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStamp;
import com.renvalor.hrobjects.customtypes.HRStampPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;

/**
 * Equality and hashing use only the three key fields, so two rows for the same employee and date
 * compare equal even if their shifts differ.
 */
public class HRWorkFlowAttendanceShifts extends DbSyncableDao implements IHRDayShift, IHRAttendanceShiftProvider
{
    /**
     * company_id, emp_id and item_date form the primary key. Every delete, existence,
     * select-by-key and update statement below filters on them in this order.
     */
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String shift_id;
    /**
     * The four start/end pairs are slots that count only when has_stamps_forced is true. A slot
     * whose start and end are both zero is treated as empty.
     */
    protected IHRSpecializedTime start_time_1;
    protected IHRSpecializedTime end_time_1;
    protected IHRSpecializedTime start_time_2;
    protected IHRSpecializedTime end_time_2;
    protected IHRSpecializedTime start_time_3;
    protected IHRSpecializedTime end_time_3;
    protected IHRSpecializedTime start_time_4;
    protected IHRSpecializedTime end_time_4;
    /**
     * When false, duration, stamp pairs and rest status come from the attached shift. When true,
     * they come from the four stored slots.
     */
    protected boolean has_stamps_forced;

    /**
     * Set only by list() from the joined columns. It is null when the left join found no employee
     * shift. getDbValues and emptyValues leave it untouched.
     */
    protected HREmployeeShiftHRW shift = null;

    public int getFieldCount()
    {
        // The 14 columns are the table's own. list() also uses this count as the index where the
        // joined employee-shift columns begin.
        return getFieldCountSTATIC();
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

    public String getShiftId()
    {
        return shift_id;
    }
    public void setShiftId(String value)
    {
        this.shift_id = value;
    }

    public IHRSpecializedTime getStartTime1()
    {
        return start_time_1;
    }
    public void setStartTime1(IHRSpecializedTime value)
    {
        this.start_time_1 = value;
    }

    public IHRSpecializedTime getEndTime1()
    {
        return end_time_1;
    }
    public void setEndTime1(IHRSpecializedTime value)
    {
        this.end_time_1 = value;
    }

    public IHRSpecializedTime getStartTime2()
    {
        return start_time_2;
    }
    public void setStartTime2(IHRSpecializedTime value)
    {
        this.start_time_2 = value;
    }

    public IHRSpecializedTime getEndTime2()
    {
        return end_time_2;
    }
    public void setEndTime2(IHRSpecializedTime value)
    {
        this.end_time_2 = value;
    }

    public IHRSpecializedTime getStartTime3()
    {
        return start_time_3;
    }
    public void setStartTime3(IHRSpecializedTime value)
    {
        this.start_time_3 = value;
    }

    public IHRSpecializedTime getEndTime3()
    {
        return end_time_3;
    }
    public void setEndTime3(IHRSpecializedTime value)
    {
        this.end_time_3 = value;
    }

    public IHRSpecializedTime getStartTime4()
    {
        return start_time_4;
    }
    public void setStartTime4(IHRSpecializedTime value)
    {
        this.start_time_4 = value;
    }

    public IHRSpecializedTime getEndTime4()
    {
        return end_time_4;
    }
    public void setEndTime4(IHRSpecializedTime value)
    {
        this.end_time_4 = value;
    }

    public boolean getHasStampsForced()
    {
        return has_stamps_forced;
    }
    public void setHasStampsForced(boolean value)
    {
        this.has_stamps_forced = value;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo ei)
    {
        // Positions 1 to 14 follow the column order of the insert and replace strings. Each time
        // slot must be non-null, because toDbField is called on it directly; emptyValues
        // guarantees that by setting them to zero.
        stm.bind(company_id, 1, ei)
                .bind(emp_id, 2, ei)
                .bind(item_date, 3, ei)
                .bind(shift_id, 4, ei)
                .bind(start_time_1.toDbField(), 5, ei)
                .bind(end_time_1.toDbField(), 6, ei)
                .bind(start_time_2.toDbField(), 7, ei)
                .bind(end_time_2.toDbField(), 8, ei)
                .bind(start_time_3.toDbField(), 9, ei)
                .bind(end_time_3.toDbField(), 10, ei)
                .bind(start_time_4.toDbField(), 11, ei)
                .bind(end_time_4.toDbField(), 12, ei)
                .bind(has_stamps_forced, 13, ei)
                .bind(sync_stamp, 14, ei)
                ;
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo ei)
    {
        // Serves the delete, existence and select-by-key strings, whose three placeholders are the
        // key columns in this order.
        stm.bind(company_id, 1, ei)
                .bind(emp_id, 2, ei)
                .bind(item_date, 3, ei)
        ;
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo ei)
    {
        // The update string sets 11 columns before its where clause, so the non-key values take
        // positions 1 to 11 and the key takes positions 12 to 14.
        stm.bind(shift_id, 1, ei)
                .bind(start_time_1.toDbField(), 2, ei)
                .bind(end_time_1.toDbField(), 3, ei)
                .bind(start_time_2.toDbField(), 4, ei)
                .bind(end_time_2.toDbField(), 5, ei)
                .bind(start_time_3.toDbField(), 6, ei)
                .bind(end_time_3.toDbField(), 7, ei)
                .bind(start_time_4.toDbField(), 8, ei)
                .bind(end_time_4.toDbField(), 9, ei)
                .bind(has_stamps_forced, 10, ei)
                .bind(sync_stamp, 11, ei)
                .bind(company_id, 12, ei)
                .bind(emp_id, 13, ei)
                .bind(item_date, 14, ei)
        ;
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo ei)
    {
        // Query parameters are zero-based here, while DbStatement binds above start at 1.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(item_date, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery iterQuery, errorInfo ei)
    {
        // Only company and employee are bound, so the full iterator walks every date stored for
        // that employee.
        iterQuery.setParameter(company_id, 0)
                .setParameter(emp_id, 1)
        ;
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery queryObject)
    {
        // Indexes 0 to 13 must match the column order of the select strings. String key columns
        // and shift_id are trimmed after reading.
        company_id = queryObject.getValue(0, company_id).trim();
        emp_id = queryObject.getValue(1, emp_id).trim();
        item_date = queryObject.getValue(2, item_date);
        shift_id = queryObject.getValue(3, shift_id).trim();
        // Each time slot is read with the specialized-time database field type and rebuilt through
        // buildFromDbField.
        start_time_1 = HRSpecializedTime.buildFromDbField(queryObject.getValue(4, HRSpecializedTime.getDbFieldTYPE()));
        end_time_1 = HRSpecializedTime.buildFromDbField(queryObject.getValue(5, HRSpecializedTime.getDbFieldTYPE()));
        start_time_2 = HRSpecializedTime.buildFromDbField(queryObject.getValue(6, HRSpecializedTime.getDbFieldTYPE()));
        end_time_2 = HRSpecializedTime.buildFromDbField(queryObject.getValue(7, HRSpecializedTime.getDbFieldTYPE()));
        start_time_3 = HRSpecializedTime.buildFromDbField(queryObject.getValue(8, HRSpecializedTime.getDbFieldTYPE()));
        end_time_3 = HRSpecializedTime.buildFromDbField(queryObject.getValue(9, HRSpecializedTime.getDbFieldTYPE()));
        start_time_4 = HRSpecializedTime.buildFromDbField(queryObject.getValue(10, HRSpecializedTime.getDbFieldTYPE()));
        end_time_4 = HRSpecializedTime.buildFromDbField(queryObject.getValue(11, HRSpecializedTime.getDbFieldTYPE()));
        has_stamps_forced = queryObject.getValue(12, has_stamps_forced);
        sync_stamp = queryObject.getValue(13, sync_stamp);
    }

    @Override
    public DbDao factoryNew()
    {
        return new HRWorkFlowAttendanceShifts();
    }

    @Override
    public void emptyValues()
    {
        // Only the non-key fields are reset here. Setting the slots to zero rather than null keeps
        // bindAllColumns, bindForFullUpdate and the isZero checks from failing on a fresh object.
        super.emptyValues();
        shift_id = "";
        start_time_1 = HRSpecializedTime.zero();
        end_time_1 = HRSpecializedTime.zero();
        start_time_2 = HRSpecializedTime.zero();
        end_time_2 = HRSpecializedTime.zero();
        start_time_3 = HRSpecializedTime.zero();
        end_time_3 = HRSpecializedTime.zero();
        start_time_4 = HRSpecializedTime.zero();
        end_time_4 = HRSpecializedTime.zero();
        has_stamps_forced = false;
    }

    public static final int getFieldCountSTATIC()
    {
        return 14;
    }

    public static final String getTableNameSTATIC()
    {
        return "workflow_attendance_shifts";
    }

    public static final String getSelectStringSTATIC()
    {
        // The column order here is what getDbValues relies on when it reads by index.
        return "select company_id, emp_id, item_date, shift_id, start_time_1, end_time_1, start_time_2, end_time_2, start_time_3, end_time_3, start_time_4, end_time_4, has_stamps_forced, sync_stamp from " + getTableNameSTATIC() + " ";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableNameSTATIC() + " where " +
        "company_id = ? AND  " +
        "emp_id = ? AND  " +
        "item_date = ? ";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableNameSTATIC() + " where " +
        "company_id = ? AND  " +
        "emp_id = ? AND  " +
        "item_date = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select company_id, emp_id, item_date, shift_id, start_time_1, end_time_1, start_time_2, end_time_2, start_time_3, end_time_3, start_time_4, end_time_4, has_stamps_forced, sync_stamp from " + getTableNameSTATIC() + " " +
        "WHERE company_id = ? AND  " +
        "emp_id = ? ";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableNameSTATIC() + "(company_id, emp_id, item_date, shift_id, start_time_1, end_time_1, start_time_2, end_time_2, start_time_3, end_time_3, start_time_4, end_time_4, has_stamps_forced, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        // REPLACE deletes any existing row with the same key before inserting, so this writes a
        // row whether or not one exists.
        return "replace into " + getTableNameSTATIC() + "(company_id, emp_id, item_date, shift_id, start_time_1, end_time_1, start_time_2, end_time_2, start_time_3, end_time_3, start_time_4, end_time_4, has_stamps_forced, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select company_id, emp_id, item_date, shift_id, start_time_1, end_time_1, start_time_2, end_time_2, start_time_3, end_time_3, start_time_4, end_time_4, has_stamps_forced, sync_stamp from " + getTableNameSTATIC() + " where " +
        "company_id = ? AND  " +
        "emp_id = ? AND  " +
        "item_date = ? ";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableNameSTATIC() + " set shift_id = ?,  start_time_1 = ?,  end_time_1 = ?,  start_time_2 = ?,  end_time_2 = ?,  start_time_3 = ?,  end_time_3 = ?,  start_time_4 = ?,  end_time_4 = ?,  has_stamps_forced = ?,  sync_stamp = ?" + " where " +
        "company_id = ? AND  " +
        "emp_id = ? AND  " +
        "item_date = ? ";
    }

    /**
     * Name of the JSON array that holds the shift entries.
     */
    public static final String JSON_ARRAY = "shifts";

    public static final String JSON_shift_id = "shift_id";
    /**
     * The planned_hhmm keys alternate start and end. Odd numbers are starts and even numbers are
     * ends, so planned_hhmm_3 fills start_time_2 and planned_hhmm_8 fills end_time_4.
     */
    public static final String JSON_start_time_1 = "planned_hhmm_1";
    public static final String JSON_end_time_1 = "planned_hhmm_2";
    public static final String JSON_start_time_2 = "planned_hhmm_3";
    public static final String JSON_end_time_2 = "planned_hhmm_4";
    public static final String JSON_start_time_3 = "planned_hhmm_5";
    public static final String JSON_end_time_3 = "planned_hhmm_6";
    public static final String JSON_start_time_4 = "planned_hhmm_7";
    public static final String JSON_end_time_4 = "planned_hhmm_8";
    public static final String JSON_has_stamps_forced = "has_stamps_forced";

    public void fromWebServiceValues(JSONObjectExt jo) throws JSONException
    {
        // Only non-key fields are filled, so the caller must set company, employee and date. A
        // missing or mistyped entry throws JSONException, and fields assigned before it stay
        // changed.
        shift_id = jo.getString(JSON_shift_id);
        start_time_1 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_start_time_1));
        end_time_1 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_end_time_1));
        start_time_2 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_start_time_2));
        end_time_2 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_end_time_2));
        start_time_3 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_start_time_3));
        end_time_3 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_end_time_3));
        start_time_4 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_start_time_4));
        end_time_4 = HRSpecializedTime.buildFromWebService(jo.getInt(JSON_end_time_4));
        has_stamps_forced = jo.getBoolean(JSON_has_stamps_forced);
    }

    public IHREmpIdent getHREmpIdent()
    {
        // Builds a new identity object from the current company and employee values each time it
        // is called.
        return new HREmpIdent(company_id, emp_id);
    }

    /**
     * Binds company, employee and the inclusive range bounds to parameters 0 to 3, matching the
     * between clause that getQueryText emits for a range. It returns null if an error is recorded
     * in ei.
     */
    public static List<HRWorkFlowAttendanceShifts> loadByRange(IHREmpIdent empIdent, IHRDateRange dateRange, errorInfo ei)
    {
        DbIteratorContainer iter = new DbIteratorContainer();
        if (!iter.isInitialized())
        {
            iter.setQryString(getQueryText(dateRange, null));
            DbQuery qry = iter.getStmtIterate();
            qry.setParameter(empIdent.getCompanyId(), 0)
                    .setParameter(empIdent.getEmpId(), 1)
                    .setParameter(dateRange.getStartDate(), 2)
                    .setParameter(dateRange.getEndDate(), 3);
            qry.open(ei);
        }
        return list(iter, ei);
    }

    /**
     * Date parameters start at index 2 and follow the TreeSet's sorted order. Their count matches
     * the placeholders getQueryText generates; for example, three dates give "in (?,?,?)" bound at
     * 2, 3 and 4. With an empty set no date filter is added, so every date for the employee is
     * returned.
     */
    public static List<HRWorkFlowAttendanceShifts> loadByDateSet(IHREmpIdent empIdent, TreeSet<IHRDate> dateSet, errorInfo ei)
    {
        DbIteratorContainer iter = new DbIteratorContainer();
        if (!iter.isInitialized())
        {
            iter.setQryString(getQueryText(null, dateSet));
            DbQuery qry = iter.getStmtIterate();
            qry.setParameter(empIdent.getCompanyId(), 0)
                    .setParameter(empIdent.getEmpId(), 1);
            int startIndex = 2;
            for (IHRDate d : dateSet)
            {
                qry.setParameter(d, startIndex++);
            }
            qry.open(ei);
        }
        return list(iter, ei);
    }

    // Attendance shifts of one employee, left-joined with the matching employee shift;
    // filtered by the date set if given, otherwise by the date range
    private static String getQueryText(IHRDateRange dateRange, TreeSet<IHRDate> dateSet)
    {
        StringBuilder sb = new StringBuilder();
        // The select puts a.* before b.*, so this table's 14 columns come first and the
        // employee-shift columns start at index 14. The join also matches shift_id, so only the
        // shift named by the row is attached.
        sb.append("select a.*, b.*")
                .append(" from ").append(getTableNameSTATIC()).append(" a")
                .append(" left join ").append(HREmployeeShiftHRW.getTableNameSTATIC())
                .append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id and a.shift_id = b.shift_id")
                .append(" where a.company_id = ? and a.emp_id = ? ")

        ;
        // A non-empty date set takes precedence over the range. If both are null or empty, the
        // query filters by employee only.
        if (dateSet != null && dateSet.size() > 0)
        {
            sb
                    .append(" and a.item_date in (")
                    .append(StringUtilities.join(",", Collections.nCopies(dateSet.size(), "?")))
                    .append(")");
        } else if (dateRange != null)
        {
            sb.append(" and a.item_date between ? and ? ");
        }
        // Rows come back sorted by date. If the join yields several shift rows for one date,
        // getAttendanceShifts keeps the first one it sees.
        sb.append(" order by a.item_date");

        return sb.toString();
    }

    private static List<HRWorkFlowAttendanceShifts> list(DbIteratorContainer iter, errorInfo ei)
    {
        // The first column of the employee-shift part is checked for emptiness to tell whether the
        // left join matched. An empty value sets shift to null. On any recorded error the whole
        // result becomes null instead of a partial list.
        List<HRWorkFlowAttendanceShifts> ret = new ArrayList<>();
        HRWorkFlowAttendanceShifts ref = new HRWorkFlowAttendanceShifts();
        while (ei.isAllOk())
        {
            // iterateOnNew returns a new instance filled from the current row, or null once the
            // iterator is exhausted, which ends the loop.
            ref = (HRWorkFlowAttendanceShifts) ref.iterateOnNew(iter, ei);
            if (ref == null) break;
            DbQuery qry = iter.getStmtIterate();
            int startIndex = getFieldCountSTATIC();
            if (!StringUtilities.isEmpty(qry.getValue(startIndex, "")))
            {
                ref.shift = new HREmployeeShiftHRW();
                ref.shift.getDbValues(qry, startIndex);
            } else
            {
                ref.shift = null;
            }
            ret.add(ref);
        }
        if (!ei.isAllOk()) ret = null;
        return ret;
    }

    public static int customSyncTable(IHRWorkflowGroupIdent idWorkflow, IHRDateRange dateRange, int userId, DbSyncContext ctx, errorInfo ei)
    {
        // Deletes rows in the date range for employees in the given workflow group. Each employee
        // must be managed by userId through group assignments that are both valid today. Employees
        // whose own subject is linked to that same user are skipped. Only rows with a sync_stamp
        // below the context's sync level are deleted. Returns the count from executeUpdateDelete.
        DbStatement s = DbSelector.get().createStatement();
        StringBuilder sb = new StringBuilder();
        sb
                .append(" delete from ").append(getTableNameSTATIC())
                .append("\nwhere item_date between ? and ? ")
                .append("\nand exists ( select 1")
                .append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
                .append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
                .append("\n  where f.company_id = ").append(getTableNameSTATIC()).append(".company_id")
                .append(" and f.emp_id = ").append(getTableNameSTATIC()).append(".emp_id")
                .append(" and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
                .append("\n  and f.wf_module_id = ? ")
                .append("\n  and f.process_id = ? ")
                .append("\n  and f.group_id = ? ")
                .append("\n  and not exists( select 1")
                .append("\n  from employees emp")
                .append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
                .append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
                .append("\n  )")
                .append("\n ) ")
                .append("\nand sync_stamp < ?")
        ;
        s.setSqlString(sb.toString());
        s.bind(dateRange.getStartDate(), 1, ei)
                .bind(dateRange.getEndDate(), 2, ei)
                .bind(userId, 3, ei)
                .bind(HRDate.today(), 4, ei)
                .bind(HRDate.today(), 5, ei)
                .bind(HRDate.today(), 6, ei)
                .bind(HRDate.today(), 7, ei)
                .bind(idWorkflow.getWorkflowModuleId().getHRcode(), 8, ei)
                .bind(idWorkflow.getProcessId(), 9, ei)
                .bind(idWorkflow.getGroupId(), 10, ei)
                .bind(ctx.getSyncLevel(ei), 11, ei)
        ;
        return s.executeUpdateDelete(ei);
    }

    //region IHRDayShift implementation

    @Override
    public IHRInterval getDuration()
    {

        // Without forced stamps the duration comes from the attached shift, or zero when none is
        // attached. With forced stamps it is summed over the non-empty stored slots.
        if (!has_stamps_forced)
        {
            return shift != null ? shift.getDuration() : HRInterval.zero();
        }
        return HRStampPair.getStampPairsDuration(getStampPairs());
    }

    @Override
    public List<IHRStampPair> getStampPairs()
    {
        List<IHRStampPair> ret;
        if (!has_stamps_forced)
        {
            // A missing shift yields an empty list rather than null, so callers can iterate the
            // result without a null check.
            ret = shift != null ? shift.getStampPairs() : new ArrayList<IHRStampPair>();
        } else
        {
            ret = new ArrayList<IHRStampPair>();
            // A slot is kept when either end is non-zero. For example, a start of 08:00 with an
            // end of zero still adds a pair, and slots are added in order 1 to 4.
            if (!start_time_1.isZero() || !end_time_1.isZero())
            {
                ret.add(new HRStampPair(start_time_1, end_time_1));
            }
            if (!start_time_2.isZero() || !end_time_2.isZero())
            {
                ret.add(new HRStampPair(start_time_2, end_time_2));
            }
            if (!start_time_3.isZero() || !end_time_3.isZero())
            {
                ret.add(new HRStampPair(start_time_3, end_time_3));
            }
            if (!start_time_4.isZero() || !end_time_4.isZero())
            {
                ret.add(new HRStampPair(start_time_4, end_time_4));
            }
        }
        return ret;
    }

    @Override
    public String getShiftDescription(Context context)
    {
        return shift != null ? shift.getShiftDescription(context) : "";
    }

    @Override
    public String getShiftStampsCaption(int itemLength, Context context)
    {
        // Rest shifts show the localized rest caption. Otherwise the stamp pairs are rendered by
        // HRStampPair with the given item length.
        String ret = isRestShift() ? context.getResources().getString(R.string.is_rest_shift) : HRStampPair.getStringUI(getStampPairs(), itemLength, context);
        return ret;
    }

    @Override
    public boolean isRestShift()
    {
        // With forced stamps, a row is a rest day only when all eight times are zero. Without
        // forced stamps and with no attached shift, it is not a rest day, even though
        // getStampPairs returns nothing in that case.
        boolean isRestShift = false;
        if (!has_stamps_forced)
        {
            isRestShift = shift != null ? shift.isRestShift() : false;
        } else
        {
            isRestShift = start_time_1.isZero() && end_time_1.isZero()
                    && start_time_2.isZero() && end_time_2.isZero()
                    && start_time_3.isZero() && end_time_3.isZero()
                    && start_time_4.isZero() && end_time_4.isZero();
        }
        return isRestShift;
    }

    //endregion

    @Override
    public Map<IHRDate, IHRDayShift> getAttendanceShifts(IHREmpIdent empIdent, TreeSet<IHRDate> dateSet, errorInfo ei)
    {
        // Dates without a stored row are absent from the map. For a date loaded more than once,
        // only the first row is kept, and the method returns null when ei reports an error.
        Map<IHRDate, IHRDayShift> attendanceShifts = new HashMap<>();
        List<HRWorkFlowAttendanceShifts> shifts = loadByDateSet(empIdent, dateSet, ei);
        if (ei.isAllOk())
        {
            for (HRWorkFlowAttendanceShifts shift : shifts)
            {
                if (!attendanceShifts.containsKey(shift.getItemDate()))
                    attendanceShifts.put(shift.getItemDate(), shift);
            }
        }
        return ei.isAllOk() ? attendanceShifts : null;
    }

    public List<IHRStamp> getStamps()
    {
        // Turns the current stamp pairs into individual stamps on this row's date, so the
        // forced/shift choice of getStampPairs applies here too.
        return HRStamp.buildFromStampPairs(getStampPairs(), item_date);
    }


    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof HRWorkFlowAttendanceShifts)
        {
            // Compares the key fields only, matching hashCode. company_id, emp_id and item_date
            // are dereferenced directly, so they must be set.
            return company_id.equals(((HRWorkFlowAttendanceShifts) obj).company_id) && emp_id.equals(((HRWorkFlowAttendanceShifts) obj).emp_id) && item_date.equals(((HRWorkFlowAttendanceShifts) obj).item_date);
        } else
        {
            return false;
        }

    }

    @Override
    public int hashCode()
    {
        // Hashes the same three key fields that equals compares, in the same order, keeping the
        // two consistent for hash-based collections.
        return Arrays.hashCode(new Object[]{company_id, emp_id, item_date});
    }
}
