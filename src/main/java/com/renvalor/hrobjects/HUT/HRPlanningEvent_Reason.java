package com.renvalor.hrobjects.HUT;

/**
 * A planned absence reason of an employee.
 */
public class HRPlanningEvent_Reason extends HRPlanningEvent
{
    private HRPlanningDaoReason reason;

    public HRPlanningDaoReason getReason()
    {
        return reason;
    }

    public void setReason(HRPlanningDaoReason reason)
    {
        this.reason = reason;
    }
}
