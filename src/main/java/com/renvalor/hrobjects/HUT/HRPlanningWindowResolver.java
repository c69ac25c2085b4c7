package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * Finds the publication windows of the plans that the logged planner manages in a period.
 */
public class HRPlanningWindowResolver
{
    public List<HRPlanningPublishedHUT> list(HRPlanningLister lister, HRPlanningFilter filter, IHRDateRange range, errorInfo err)
    {
        return lister.zoomPlanningPublished(filter, range, err);
    }
}
