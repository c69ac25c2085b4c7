/*
 * Maps a row of planning_reasons_hut: one absence reason booked for an employee from start_instant
 * to end_instant and addressed by row_uuid alone. Data comes in through fromWebServiceValues or
 * the query reader. The DbSyncableDao base uses the SQL strings and their matching bind methods
 * for insert, replace, update, delete and key lookups. doLoadData attaches the HRCommonReason
 * named by hr_reason_id, and the subject info is set from outside; neither is stored in the table.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrobjects.HRCommonReason;
import org.json.JSONException;

/**
 * An absence reason planned for an employee between two instants.
 */
public class HRPlanningDaoReason extends DbSyncableDao
{
    /**
     * row_uuid is the only key column; every where clause in this class tests it alone.
     */
    protected String row_uuid;
    protected String company_id;
    protected String emp_id;
    protected String hr_reason_id;
    /**
     * Both bounds are date-times, carrying a time of day as well as a date.
     */
    protected IHRDateTime start_instant;
    protected IHRDateTime end_instant;

    public HRPlanningDaoReason()
    {
        // Fields start as empty strings and zero date-times, not null.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRPlanningDaoReason();
    }

    public static String getTableNameSTATIC()
    {
        return "planning_reasons_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Seven columns of the select string: six data columns plus sync_stamp.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select row_uuid, company_id, emp_id, hr_reason_id, start_instant, end_instant, sync_stamp from planning_reasons_hut";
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
    protected HRCommonReason commonReason;

    public int getFieldCount()
    {
        return getFieldCountSTATIC();
    }

    public String getRowUuid()
    {
        return row_uuid;
    }

    public String getHrReasonId()
    {
        return hr_reason_id;
    }

    public IHRSbjInfo getSbjInfo()
    {
        return sbjInfo;
    }

    public HRCommonReason getCommonReason()
    {
        return commonReason;
    }

    /**
     * Loads the reason of the plan, when it is known locally.
     */
    public void doLoadData(errorInfo err)
    {
        HRCommonReason r = new HRCommonReason();
        // Only hr_reason_id is set on the lookup object, so the reason is found by that id alone,
        // with no part played by company_id.
        r.setHrReasonId(hr_reason_id);
        // A false result from getByPrimaryKey, from an absent row or a failed lookup, leaves
        // commonReason null.
        commonReason = r.getByPrimaryKey(err) ? r : null;
    }

    public void setSbjInfo(IHRSbjInfo value)
    {
        sbjInfo = value;
    }

    public void setCommonReason(HRCommonReason value)
    {
        commonReason = value;
    }

    /**
     * Copies the columns of another row.
     */
    protected void copyFrom(HRPlanningDaoReason other)
    {
        // Copies columns and sync_stamp only; sbjInfo and commonReason keep their current values,
        // and the date-time fields become shared references.
        row_uuid = other.row_uuid;
        company_id = other.company_id;
        emp_id = other.emp_id;
        hr_reason_id = other.hr_reason_id;
        start_instant = other.start_instant;
        end_instant = other.end_instant;
        sync_stamp = other.sync_stamp;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        row_uuid = json.optString("row_uuid", "");
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        hr_reason_id = json.optString("hr_reason_id", "");
        start_instant = json.getHRDateTime("start_instant");
        // sync_stamp is not taken from the JSON, so it keeps whatever value this object already
        // had.
        end_instant = json.getHRDateTime("end_instant");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        row_uuid = "";
        company_id = "";
        emp_id = "";
        hr_reason_id = "";
        start_instant = HRDateTime.zero();
        end_instant = HRDateTime.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 7 follow the insert and replace column lists; the method returns true in
        // every case.
        stm
                .bind(row_uuid, 1, err)
                .bind(company_id, 2, err)
                .bind(emp_id, 3, err)
                .bind(hr_reason_id, 4, err)
                .bind(start_instant, 5, err)
                .bind(end_instant, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uuid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The five data columns and sync_stamp fill the set list at positions 1 to 6, and row_uuid
        // goes last at 7 for the where clause.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(hr_reason_id, 3, err)
                .bind(start_instant, 4, err)
                .bind(end_instant, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(row_uuid, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // The single key parameter, at 0-based position 0.
        query.setParameter(row_uuid, 0);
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
        // Offsets 0 to 6 match the select string; startPos shifts them, so startPos 3 reads
        // row_uuid at 3 and sync_stamp at 9.
        row_uuid = query.getValue(startPos + 0, row_uuid);
        company_id = query.getValue(startPos + 1, company_id);
        emp_id = query.getValue(startPos + 2, emp_id);
        hr_reason_id = query.getValue(startPos + 3, hr_reason_id);
        start_instant = query.getValue(startPos + 4, start_instant);
        end_instant = query.getValue(startPos + 5, end_instant);
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into planning_reasons_hut(row_uuid, company_id, emp_id, hr_reason_id, start_instant, end_instant, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into planning_reasons_hut(row_uuid, company_id, emp_id, hr_reason_id, start_instant, end_instant, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Every column but row_uuid is rewritten, so an update can change the employee, the reason
        // and both instants while the row keeps its row_uuid.
        return "update planning_reasons_hut set company_id = ?, emp_id = ?, hr_reason_id = ?, start_instant = ?, end_instant = ?, sync_stamp = ? where row_uuid = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from planning_reasons_hut where row_uuid = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from planning_reasons_hut where row_uuid = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where row_uuid = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
