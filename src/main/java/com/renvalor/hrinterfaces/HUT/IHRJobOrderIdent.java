package com.renvalor.hrinterfaces.HUT;

/**
 * Identifies a job order.
 */
public interface IHRJobOrderIdent {
    String getCompanyId();
    String getJobOrderId();
}
