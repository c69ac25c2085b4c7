package com.renvalor.hrinterfaces.GTL;

import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A teamwork request: the main entity it is made for.
 */
public interface IHRRequestTMW extends IHRRequest {
    IHREntity.EntityType getEntityTypeId();
    String getEntityValue();
}
