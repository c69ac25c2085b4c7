package com.renvalor.hrinterfaces.HUT;

import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A planning request.
 */
public interface IHRRequestPlanningHUT extends IHRRequest {
}
