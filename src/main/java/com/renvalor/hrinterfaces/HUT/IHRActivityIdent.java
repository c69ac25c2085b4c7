package com.renvalor.hrinterfaces.HUT;

/**
 * Identifies an activity of a job order.
 */
public interface IHRActivityIdent {
    String getCompanyId();
    String getJobOrderId();
    String getActivityId();
}
