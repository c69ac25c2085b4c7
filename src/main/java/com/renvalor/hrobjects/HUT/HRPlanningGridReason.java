package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;

/**
 * A planned reason as an item of the planner's grid.
 */
public class HRPlanningGridReason extends HRPlanningDaoReason implements IHRSchdGridItem
{
    public HRPlanningGridReason(HRPlanningDaoReason plan)
    {
        copyFrom(plan);
        sbjInfo = plan.sbjInfo;
        commonReason = plan.commonReason;
    }
}
