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
import com.renvalor.hrobjects.HRCarFleet;
import org.json.JSONException;

/**
 * An activity planned for an employee on a day, with the car it uses; item_type 5 marks an activity that a requirement asks for and nobody holds yet.
 */
public class HRPlanningDaoActivity extends DbSyncableDao
{
    protected String row_uuid;
    protected boolean is_planner;
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String activity_company_id;
    protected String job_order_id;
    protected String activity_id;
    protected String task_id;
    protected String schd_group_id;
    protected IHRDateTime activity_start;
    protected IHRDateTime activity_end;
    protected String car_company_id;
    protected String car_id;
    protected int item_type;

    public HRPlanningDaoActivity()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRPlanningDaoActivity();
    }

    public static String getTableNameSTATIC()
    {
        return "planning_activities_hut";
    }

    public static int getFieldCountSTATIC()
    {
        return 16;
    }

    public static String getSelectStringSTATIC()
    {
        return "select row_uuid, is_planner, company_id, emp_id, item_date, activity_company_id, job_order_id, activity_id, task_id, schd_group_id, activity_start, activity_end, car_company_id, car_id, item_type, sync_stamp from planning_activities_hut";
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
    protected HRActivityHUT activityHUT;
    protected HRCarFleet carFleet;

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

    public int getItemType()
    {
        return item_type;
    }

    public IHRSbjInfo getSbjInfo()
    {
        return sbjInfo;
    }

    public HRSchdGroupHUT getSchdGroupHUT()
    {
        return schdGroupHUT;
    }

    public HRActivityHUT getActivityHUT()
    {
        return activityHUT;
    }

    public HRCarFleet getCarFleet()
    {
        return carFleet;
    }

    public HRActivityTaskIdent getActivityTaskIdent()
    {
        return new HRActivityTaskIdent(activity_company_id, job_order_id, activity_id, task_id);
    }

    /**
     * Loads the activity of the plan, when it is known locally.
     */
    public void doLoadData(errorInfo err)
    {
        HRActivityHUT a = new HRActivityHUT();
        a.company_id = activity_company_id;
        a.job_order_id = job_order_id;
        a.activity_id = activity_id;
        activityHUT = a.getByPrimaryKey(err) ? a : null;
    }

    public void setSbjInfo(IHRSbjInfo value)
    {
        sbjInfo = value;
    }

    public void setSchdGroupHUT(HRSchdGroupHUT value)
    {
        schdGroupHUT = value;
    }

    public void setActivityHUT(HRActivityHUT value)
    {
        activityHUT = value;
    }

    public void setCarFleet(HRCarFleet value)
    {
        carFleet = value;
    }

    /**
     * Copies the columns of another row.
     */
    protected void copyFrom(HRPlanningDaoActivity other)
    {
        row_uuid = other.row_uuid;
        is_planner = other.is_planner;
        company_id = other.company_id;
        emp_id = other.emp_id;
        item_date = other.item_date;
        activity_company_id = other.activity_company_id;
        job_order_id = other.job_order_id;
        activity_id = other.activity_id;
        task_id = other.task_id;
        schd_group_id = other.schd_group_id;
        activity_start = other.activity_start;
        activity_end = other.activity_end;
        car_company_id = other.car_company_id;
        car_id = other.car_id;
        item_type = other.item_type;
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
        activity_company_id = json.optString("activity_company_id", "");
        job_order_id = json.optString("job_order_id", "");
        activity_id = json.optString("activity_id", "");
        task_id = json.optString("task_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        activity_start = json.getHRDateTime("activity_start");
        activity_end = json.getHRDateTime("activity_end");
        car_company_id = json.optString("car_company_id", "");
        car_id = json.optString("car_id", "");
        item_type = json.optInt("item_type", 0);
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
        activity_company_id = "";
        job_order_id = "";
        activity_id = "";
        task_id = "";
        schd_group_id = "";
        activity_start = HRDateTime.zero();
        activity_end = HRDateTime.zero();
        car_company_id = "";
        car_id = "";
        item_type = 0;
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
                .bind(activity_company_id, 6, err)
                .bind(job_order_id, 7, err)
                .bind(activity_id, 8, err)
                .bind(task_id, 9, err)
                .bind(schd_group_id, 10, err)
                .bind(activity_start, 11, err)
                .bind(activity_end, 12, err)
                .bind(car_company_id, 13, err)
                .bind(car_id, 14, err)
                .bind(item_type, 15, err)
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
                .bind(activity_company_id, 4, err)
                .bind(job_order_id, 5, err)
                .bind(activity_id, 6, err)
                .bind(task_id, 7, err)
                .bind(schd_group_id, 8, err)
                .bind(activity_start, 9, err)
                .bind(activity_end, 10, err)
                .bind(car_company_id, 11, err)
                .bind(car_id, 12, err)
                .bind(item_type, 13, err)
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
        activity_company_id = query.getValue(startPos + 5, activity_company_id);
        job_order_id = query.getValue(startPos + 6, job_order_id);
        activity_id = query.getValue(startPos + 7, activity_id);
        task_id = query.getValue(startPos + 8, task_id);
        schd_group_id = query.getValue(startPos + 9, schd_group_id);
        activity_start = query.getValue(startPos + 10, activity_start);
        activity_end = query.getValue(startPos + 11, activity_end);
        car_company_id = query.getValue(startPos + 12, car_company_id);
        car_id = query.getValue(startPos + 13, car_id);
        item_type = query.getValue(startPos + 14, item_type);
        sync_stamp = query.getValue(startPos + 15, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into planning_activities_hut(row_uuid, is_planner, company_id, emp_id, item_date, activity_company_id, job_order_id, activity_id, task_id, schd_group_id, activity_start, activity_end, car_company_id, car_id, item_type, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into planning_activities_hut(row_uuid, is_planner, company_id, emp_id, item_date, activity_company_id, job_order_id, activity_id, task_id, schd_group_id, activity_start, activity_end, car_company_id, car_id, item_type, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update planning_activities_hut set company_id = ?, emp_id = ?, item_date = ?, activity_company_id = ?, job_order_id = ?, activity_id = ?, task_id = ?, schd_group_id = ?, activity_start = ?, activity_end = ?, car_company_id = ?, car_id = ?, item_type = ?, sync_stamp = ? where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from planning_activities_hut where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from planning_activities_hut where row_uuid = ? and is_planner = ? limit 1)";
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
