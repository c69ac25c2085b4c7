/*
 * Supplies the activity plan's ten columns, which HRPlanningDaoDayItem leaves to its subclasses,
 * and names planning_activities_hut as their table. The base class builds every SQL string and
 * calls bindPlanColumns and getPlanValues at the position just after item_date. The column list,
 * the binder and the reader here must therefore keep one and the same order. The activity row and
 * the car are not columns: doLoadData fetches the activity by key, and the car object is only set
 * from outside.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRCarFleet;
import org.json.JSONException;

/**
 * An activity planned for an employee on a day, with the car it uses; item_type 5 marks an activity that a requirement asks for and nobody holds yet.
 */
public class HRPlanningDaoActivity extends HRPlanningDaoDayItem
{
    /**
     * activity_company_id, job_order_id and activity_id are the key of the HRActivityHUT that
     * doLoadData loads; task_id adds the task for getActivityTaskIdent.
     */
    protected String activity_company_id;
    protected String job_order_id;
    protected String activity_id;
    protected String task_id;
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

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getPlanColumns()
    {
        // schd_group_id is a field of the base class but is stored among these columns in fifth
        // place, which keeps the count at the ten the base class expects.
        return "activity_company_id, job_order_id, activity_id, task_id, schd_group_id, activity_start, activity_end, car_company_id, car_id, item_type";
    }

    protected HRActivityHUT activityHUT;
    protected HRCarFleet carFleet;

    public int getItemType()
    {
        return item_type;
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
        // A new ident is built on each call from the current field values.
        return new HRActivityTaskIdent(activity_company_id, job_order_id, activity_id, task_id);
    }

    /**
     * Loads the activity of the plan, when it is known locally.
     */
    public void doLoadData(errorInfo err)
    {
        // The key fields are set directly on the lookup object; task_id plays no part, so every
        // task of one activity loads the same activity row.
        HRActivityHUT a = new HRActivityHUT();
        a.company_id = activity_company_id;
        a.job_order_id = job_order_id;
        a.activity_id = activity_id;
        // activityHUT becomes null whenever getByPrimaryKey returns false, whether the row is
        // absent or the lookup failed, so getActivityHUT can return null.
        activityHUT = a.getByPrimaryKey(err) ? a : null;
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
        // The base part copies the shared columns and sync_stamp. The date-time fields below are
        // assigned as the same references, and the loaded activityHUT and carFleet are left
        // untouched.
        super.copyFrom(other);
        activity_company_id = other.activity_company_id;
        job_order_id = other.job_order_id;
        activity_id = other.activity_id;
        task_id = other.task_id;
        activity_start = other.activity_start;
        activity_end = other.activity_end;
        car_company_id = other.car_company_id;
        car_id = other.car_id;
        item_type = other.item_type;
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        super.fromWebServiceValues(json);
        activity_company_id = json.optString("activity_company_id", "");
        job_order_id = json.optString("job_order_id", "");
        activity_id = json.optString("activity_id", "");
        task_id = json.optString("task_id", "");
        activity_start = json.getHRDateTime("activity_start");
        activity_end = json.getHRDateTime("activity_end");
        car_company_id = json.optString("car_company_id", "");
        car_id = json.optString("car_id", "");
        // A missing item_type reads as 0.
        item_type = json.optInt("item_type", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        activity_company_id = "";
        job_order_id = "";
        activity_id = "";
        task_id = "";
        activity_start = HRDateTime.zero();
        activity_end = HRDateTime.zero();
        car_company_id = "";
        car_id = "";
        item_type = 0;
    }

    @Override
    protected void bindPlanColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Example: bindAllColumns passes pos 6, so activity_company_id binds at 6 and item_type at
        // 15, just before sync_stamp at 16; bindForFullUpdate passes pos 4, giving positions 4 to
        // 13.
        stm
                .bind(activity_company_id, pos, err)
                .bind(job_order_id, pos + 1, err)
                .bind(activity_id, pos + 2, err)
                .bind(task_id, pos + 3, err)
                .bind(schd_group_id, pos + 4, err)
                .bind(activity_start, pos + 5, err)
                .bind(activity_end, pos + 6, err)
                .bind(car_company_id, pos + 7, err)
                .bind(car_id, pos + 8, err)
                .bind(item_type, pos + 9, err);
    }

    @Override
    protected void getPlanValues(DbBaseQuery query, int pos)
    {
        // The base reader passes startPos + 5, so with startPos 0 these are result offsets 5 to
        // 14.
        activity_company_id = query.getValue(pos + 0, activity_company_id);
        job_order_id = query.getValue(pos + 1, job_order_id);
        activity_id = query.getValue(pos + 2, activity_id);
        task_id = query.getValue(pos + 3, task_id);
        schd_group_id = query.getValue(pos + 4, schd_group_id);
        activity_start = query.getValue(pos + 5, activity_start);
        activity_end = query.getValue(pos + 6, activity_end);
        car_company_id = query.getValue(pos + 7, car_company_id);
        car_id = query.getValue(pos + 8, car_id);
        item_type = query.getValue(pos + 9, item_type);
    }
}
