package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRangeIterator;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Matches the planned activities with the requirements of their tasks: each day of a requirement's
 * period needs its count of operators; the places nobody holds become activities of item type 5.
 */
public class HRActivityRequirementResolver
{
    /** Item type of an activity that stands for a place of a requirement that nobody holds. */
    static final int ITEM_TYPE_REQUIRED = 5;

    private final List<HRPlanningDaoRequirement> requirements = new ArrayList<>();
    private final List<HRPlanningGridActivity> activities = new ArrayList<>();
    private IHRDateRange range;

    public void loadRequirements(HRPlanningLister lister, HRPlanningFilter filter, IHRDateRange range, errorInfo err)
    {
        this.range = range;
        requirements.clear();
        activities.clear();
        lister.fillDbQuery_Requirement(filter, range, err);
        HRPlanningDaoRequirement req;
        while (err.isAllOk() && (req = lister.getNextRequirement(err)) != null && err.isAllOk())
            requirements.add(req);
    }

    public void putActivity(HRPlanningGridActivity activity) throws Exception
    {
        if (activity == null)
            throw new IllegalArgumentException("activity");
        activities.add(activity);
    }

    /**
     * Adds an activity of item type 5 for each place of each day of the requirements within the range
     * that the activities put so far don't fill.
     */
    public void Materialize(errorInfo err)
    {
        List<HRPlanningGridActivity> added = new ArrayList<>();
        for (HRPlanningDaoRequirement req : requirements)
        {
            IHRDate from = req.getStartDate().after(range.getStartDate()) ? req.getStartDate() : range.getStartDate();
            IHRDate to = req.getEndDate().before(range.getEndDate()) ? req.getEndDate() : range.getEndDate();
            if (from.after(to))
                continue;
            HRActivityTaskIdent task = req.getActivityTaskIdent();
            HRDateRangeIterator days = new HRDateRangeIterator(new HRDateRange(from, to));
            while (days.hasNext())
            {
                IHRDate day = days.next();
                int held = 0;
                for (HRPlanningGridActivity act : activities)
                    if (act.getActivityTaskIdent().equals(task) && act.getItemDate().equals(day))
                        held++;
                for (int i = held; i < req.getRequiredCount(); i++)
                    added.add(newRequiredActivity(req, day));
            }
        }
        activities.addAll(added);
    }

    private static HRPlanningGridActivity newRequiredActivity(HRPlanningDaoRequirement req, IHRDate day)
    {
        HRPlanningDaoActivity plan = new HRPlanningDaoActivity();
        plan.row_uuid = UUID.randomUUID().toString();
        plan.is_planner = true;
        plan.item_date = day;
        plan.activity_company_id = req.activity_company_id;
        plan.job_order_id = req.job_order_id;
        plan.activity_id = req.activity_id;
        plan.task_id = req.task_id;
        plan.schd_group_id = req.schd_group_id;
        plan.activity_start = req.activity_start;
        plan.activity_end = req.activity_end;
        plan.item_type = ITEM_TYPE_REQUIRED;
        plan.setSchdGroupHUT(req.getSchdGroupHUT());
        plan.setActivityHUT(req.getActivityHUT());
        return new HRPlanningGridActivity(plan);
    }

    public List<HRPlanningGridActivity> getActivities()
    {
        return activities;
    }

    /**
     * The requirements whose period holds the date.
     */
    public List<HRPlanningDaoRequirement> zoomRequirements(IHRDate date)
    {
        List<HRPlanningDaoRequirement> list = new ArrayList<>();
        for (HRPlanningDaoRequirement req : requirements)
            if (!date.before(req.getStartDate()) && !date.after(req.getEndDate()))
                list.add(req);
        return list;
    }
}
