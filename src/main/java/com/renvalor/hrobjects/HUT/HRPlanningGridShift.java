package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;

/**
 * A planned shift as an item of the planner's grid.
 */
public class HRPlanningGridShift extends HRPlanningDaoShift implements IHRSchdGridItem
{
    public HRPlanningGridShift(HRPlanningDaoShift plan)
    {
        copyFrom(plan);
        sbjInfo = plan.sbjInfo;
        schdGroupHUT = plan.schdGroupHUT;
    }
}
