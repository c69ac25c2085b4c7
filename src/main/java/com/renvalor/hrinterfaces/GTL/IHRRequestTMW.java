package com.renvalor.hrinterfaces.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A teamwork request: the main entity it is made for.
 */
public interface IHRRequestTMW extends IHRRequest {
    IHREntity.EntityType getEntityTypeId();
    String getEntityValue();
    IHRDateRange getRange();
    boolean isEnqueued();
}
