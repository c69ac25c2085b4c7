package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;

/**
 * A planned activity as an item of the planner's grid.
 */
public class HRPlanningGridActivity extends HRPlanningDaoActivity implements IHRSchdGridItem
{
    public HRPlanningGridActivity(HRPlanningDaoActivity plan)
    {
        copyFrom(plan);
        sbjInfo = plan.sbjInfo;
        schdGroupHUT = plan.schdGroupHUT;
        activityHUT = plan.activityHUT;
        carFleet = plan.carFleet;
    }
}
