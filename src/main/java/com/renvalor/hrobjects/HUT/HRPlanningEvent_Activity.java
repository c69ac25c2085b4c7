/*
 * Holds the planned activity row behind an operator-side planning event, next to the subject info
 * kept by HRPlanningEvent.
 */
package com.renvalor.hrobjects.HUT;

/**
 * A planned activity of an employee.
 */
public class HRPlanningEvent_Activity extends HRPlanningEvent
{
    private HRPlanningDaoActivity activity;

    public HRPlanningDaoActivity getActivity()
    {
        return activity;
    }

    public void setActivity(HRPlanningDaoActivity activity)
    {
        this.activity = activity;
    }
}
