/*
 * Maps one planned shift of an employee to employee_shifts_hrw, and can also read it from a
 * web-service timecard row. A shift holds a description and eight planned times. The times array
 * keeps them as start/end pairs: indexes 0 and 1 are the first pair, up to 6 and 7 for the fourth,
 * mapped to start_time_N/end_time_N in COLUMNS order. getStampPairs turns the pairs that are set
 * into HRStampPair objects, and both the duration and the rest-shift test are built on that list.
 * The full iterator has no where clause, so it walks every stored shift.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeShiftHRW;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A planned shift of an employee (table employee_shifts_hrw): its description and up to four
 * planned start/end pairs. A shift with no planned pair is a rest shift.
 */
public class HREmployeeShiftHRW extends DbSyncableDao implements IHREmployeeShiftHRW
{
    protected String company_id;
    protected String emp_id;
    protected String shift_id;
    protected String description;
    /**
     * Eight slots: even indexes are starts and odd indexes are ends. They bind as columns 5-12 on
     * insert and 2-9 on update.
     */
    protected IHRSpecializedTime[] times = new IHRSpecializedTime[8];

    public static final String JSON_description = "shift_description";

    public HREmployeeShiftHRW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeShiftHRW();
    }

    public static int getFieldCountSTATIC()
    {
        // Four identity and description columns, eight times and sync_stamp.
        return 13;
    }

    public static String getTableNameSTATIC()
    {
        return "employee_shifts_hrw";
    }

    /**
     * Column order shared by select, insert and replace; bindAllColumns and getDbValues follow it.
     */
    private static final String COLUMNS = "company_id, emp_id, shift_id, description, start_time_1, end_time_1, start_time_2, end_time_2, "
            + "start_time_3, end_time_3, start_time_4, end_time_4, sync_stamp";

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select " + COLUMNS + " from " + getTableNameSTATIC();
    }

    public void setCompanyId(String value)
    {
        company_id = value;
    }

    public void setEmpId(String value)
    {
        emp_id = value;
    }

    public void setShiftId(String value)
    {
        shift_id = value;
    }

    public String getShiftId()
    {
        return shift_id;
    }

    /**
     * Reads the shift from a timecard row: its id, the eight planned_hhmm times (minutes) and the
     * optional description.
     */
    public void fromWebServiceValues(JSONObjectExt jo) throws JSONException
    {
        // Key planned_hhmm_N fills times[N-1], so planned_hhmm_1 and planned_hhmm_2 become the
        // first start/end pair. Only the description is read with a default, which is empty.
        shift_id = jo.getString("shift_id");
        for (int i = 0; i < times.length; i++)
        {
            times[i] = HRSpecializedTime.buildFromWebService(jo.getInt("planned_hhmm_" + (i + 1)));
        }
        description = jo.optString(JSON_description, "");
    }

    public List<IHRStampPair> getStampPairs()
    {
        List<IHRStampPair> ret = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2)
        {
            // A pair is kept when either of its times is set, so a start with a zero end still
            // counts. Example: with only times 0 and 1 set there is one pair, and the shift is not
            // a rest shift. Pairs with both times zero are skipped, and the list keeps pair order.
            if (!times[i].isZero() || !times[i + 1].isZero())
            {
                ret.add(new HRStampPair(times[i], times[i + 1]));
            }
        }
        return ret;
    }

    public IHRInterval getDuration()
    {
        // Sums over the same pairs, so a rest shift yields the duration of an empty list.
        return HRStampPair.getStampPairsDuration(getStampPairs());
    }

    public boolean isRestShift()
    {
        return getStampPairs().isEmpty();
    }

    public String getShiftDescription(Context context)
    {
        return description;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        shift_id = "";
        description = "";
        for (int i = 0; i < times.length; i++)
        {
            // Every slot gets a zero time, so getStampPairs and the binds never meet null and a
            // fresh shift counts as a rest shift.
            times[i] = HRSpecializedTime.zero();
        }
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo ei)
    {
        stm.bind(company_id, 1, ei).bind(emp_id, 2, ei).bind(shift_id, 3, ei).bind(description, 4, ei);
        for (int i = 0; i < times.length; i++)
        {
            // times[i] goes to position 5 + i: times[0] (start_time_1) at 5 and times[7]
            // (end_time_4) at 12.
            stm.bind(times[i].toDbField(), 5 + i, ei);
        }
        stm.bind(sync_stamp, 13, ei);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo ei)
    {
        stm.bind(company_id, 1, ei).bind(emp_id, 2, ei).bind(shift_id, 3, ei);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo ei)
    {
        stm.bind(description, 1, ei);
        for (int i = 0; i < times.length; i++)
        {
            stm.bind(times[i].toDbField(), 2 + i, ei);
        }
        // After the nine set values come sync_stamp at 10 and the three key columns at 11-13,
        // matching the update string.
        stm.bind(sync_stamp, 10, ei).bind(company_id, 11, ei).bind(emp_id, 12, ei).bind(shift_id, 13, ei);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo ei)
    {
        query.setParameter(company_id, 0).setParameter(emp_id, 1).setParameter(shift_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo ei)
    {
        // Nothing to bind, because getFullIteratorString adds no where clause.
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
        // The three key strings are trimmed after reading; the description and the times are kept
        // as read.
        company_id = query.getValue(startPos, company_id).trim();
        emp_id = query.getValue(startPos + 1, emp_id).trim();
        shift_id = query.getValue(startPos + 2, shift_id).trim();
        description = query.getValue(startPos + 3, description);
        for (int i = 0; i < times.length; i++)
        {
            // Columns startPos + 4 to startPos + 11 hold the eight times, read in the type
            // HRSpecializedTime stores them in. sync_stamp follows at startPos + 12.
            times[i] = HRSpecializedTime.buildFromDbField(query.getValue(startPos + 4 + i, HRSpecializedTime.getDbFieldTYPE()));
        }
        sync_stamp = query.getValue(startPos + 12, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableNameSTATIC() + " set description = ?, start_time_1 = ?, end_time_1 = ?, start_time_2 = ?, end_time_2 = ?, "
                + "start_time_3 = ?, end_time_3 = ?, start_time_4 = ?, end_time_4 = ?, sync_stamp = ? where company_id = ? and emp_id = ? and shift_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and shift_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and shift_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and emp_id = ? and shift_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
