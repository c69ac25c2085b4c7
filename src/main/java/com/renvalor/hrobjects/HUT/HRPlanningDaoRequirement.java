/*
 * Maps a row of planning_requirements_hut, where an activity task states how many operators it
 * needs from start_date to end_date, together with the activity's start and end times. A row is
 * addressed by the task's four ids plus start_date, so rows of one task are told apart by their
 * start_date. Values come from the web service or the query reader, and the DbSyncableDao base
 * runs the SQL strings here with their matching binders. The scheduling group and activity objects
 * are attached from outside and are not columns.
 */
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
import com.renvalor.hrinterfaces.HUT.IHRJobOrderIdent;
import org.json.JSONException;

/**
 * How many operators a task of an activity needs each day of a period.
 */
public class HRPlanningDaoRequirement extends DbSyncableDao
{
    /**
     * The four ids name the task; together with start_date they form the key used by every where
     * clause here.
     */
    protected String activity_company_id;
    protected String job_order_id;
    protected String activity_id;
    protected String task_id;
    /**
     * schd_group_id lies outside the key, so an update can move a requirement to another
     * scheduling group without changing which row it is.
     */
    protected String schd_group_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected IHRDateTime activity_start;
    protected IHRDateTime activity_end;
    /**
     * Zero after emptyValues and when the JSON has no required_count.
     */
    protected int required_count;

    public HRPlanningDaoRequirement()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRPlanningDaoRequirement();
    }

    public static String getTableNameSTATIC()
    {
        return "planning_requirements_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Ten data columns plus sync_stamp, in the order of the select string.
        return 11;
    }

    public static String getSelectStringSTATIC()
    {
        return "select activity_company_id, job_order_id, activity_id, task_id, schd_group_id, start_date, end_date, activity_start, activity_end, required_count, sync_stamp from planning_requirements_hut";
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

    protected HRSchdGroupHUT schdGroupHUT;
    protected HRActivityHUT activityHUT;

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    public int getRequiredCount()
    {
        return required_count;
    }

    public HRSchdGroupHUT getSchdGroupHUT()
    {
        return schdGroupHUT;
    }

    public HRActivityHUT getActivityHUT()
    {
        return activityHUT;
    }

    public HRActivityTaskIdent getActivityTaskIdent()
    {
        // Built anew from the current fields on each call, and getJobOrderIdent derives from it,
        // so both follow any change made to the ids.
        return new HRActivityTaskIdent(activity_company_id, job_order_id, activity_id, task_id);
    }

    public IHRJobOrderIdent getJobOrderIdent()
    {
        return getActivityTaskIdent().getJobOrderIdent();
    }

    public void setSchdGroupHUT(HRSchdGroupHUT value)
    {
        schdGroupHUT = value;
    }

    public void setActivityHUT(HRActivityHUT value)
    {
        activityHUT = value;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        activity_company_id = json.optString("activity_company_id", "");
        job_order_id = json.optString("job_order_id", "");
        activity_id = json.optString("activity_id", "");
        task_id = json.optString("task_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
        activity_start = json.getHRDateTime("activity_start");
        activity_end = json.getHRDateTime("activity_end");
        // A missing count reads as 0; sync_stamp is not read from the JSON and keeps its current
        // value.
        required_count = json.optInt("required_count", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        activity_company_id = "";
        job_order_id = "";
        activity_id = "";
        task_id = "";
        schd_group_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        activity_start = HRDateTime.zero();
        activity_end = HRDateTime.zero();
        required_count = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 11 follow the insert and replace column lists; the method returns true in
        // every case.
        stm
                .bind(activity_company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(activity_id, 3, err)
                .bind(task_id, 4, err)
                .bind(schd_group_id, 5, err)
                .bind(start_date, 6, err)
                .bind(end_date, 7, err)
                .bind(activity_start, 8, err)
                .bind(activity_end, 9, err)
                .bind(required_count, 10, err)
                .bind(sync_stamp, 11, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Five key columns in where-clause order; schd_group_id, end_date and the other data
        // columns are not among them.
        stm
                .bind(activity_company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(activity_id, 3, err)
                .bind(task_id, 4, err)
                .bind(start_date, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The six updatable columns fill the set list at positions 1 to 6, and the five key
        // columns follow at 7 to 11 in the where clause's order, with start_date last.
        stm
                .bind(schd_group_id, 1, err)
                .bind(end_date, 2, err)
                .bind(activity_start, 3, err)
                .bind(activity_end, 4, err)
                .bind(required_count, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(activity_company_id, 7, err)
                .bind(job_order_id, 8, err)
                .bind(activity_id, 9, err)
                .bind(task_id, 10, err)
                .bind(start_date, 11, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // 0-based positions, each one less than the matching statement bind.
        query.setParameter(activity_company_id, 0);
        query.setParameter(job_order_id, 1);
        query.setParameter(activity_id, 2);
        query.setParameter(task_id, 3);
        query.setParameter(start_date, 4);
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
        // Offsets 0 to 10 match the select string; with startPos 4, for example,
        // activity_company_id is read at 4 and sync_stamp at 14.
        activity_company_id = query.getValue(startPos + 0, activity_company_id);
        job_order_id = query.getValue(startPos + 1, job_order_id);
        activity_id = query.getValue(startPos + 2, activity_id);
        task_id = query.getValue(startPos + 3, task_id);
        schd_group_id = query.getValue(startPos + 4, schd_group_id);
        start_date = query.getValue(startPos + 5, start_date);
        end_date = query.getValue(startPos + 6, end_date);
        activity_start = query.getValue(startPos + 7, activity_start);
        activity_end = query.getValue(startPos + 8, activity_end);
        required_count = query.getValue(startPos + 9, required_count);
        sync_stamp = query.getValue(startPos + 10, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into planning_requirements_hut(activity_company_id, job_order_id, activity_id, task_id, schd_group_id, start_date, end_date, activity_start, activity_end, required_count, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into planning_requirements_hut(activity_company_id, job_order_id, activity_id, task_id, schd_group_id, start_date, end_date, activity_start, activity_end, required_count, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // start_date is in the where clause and not in the set list, so this update cannot change
        // it, while end_date can; a different start_date addresses a different row.
        return "update planning_requirements_hut set schd_group_id = ?, end_date = ?, activity_start = ?, activity_end = ?, required_count = ?, sync_stamp = ? where activity_company_id = ? and job_order_id = ? and activity_id = ? and task_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from planning_requirements_hut where activity_company_id = ? and job_order_id = ? and activity_id = ? and task_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from planning_requirements_hut where activity_company_id = ? and job_order_id = ? and activity_id = ? and task_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where activity_company_id = ? and job_order_id = ? and activity_id = ? and task_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        // No where clause, so bindFullIterator has nothing to bind.
        return getSelectStringSTATIC();
    }
}
