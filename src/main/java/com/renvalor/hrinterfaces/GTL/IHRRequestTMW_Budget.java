package com.renvalor.hrinterfaces.GTL;

/**
 * A teamwork budget request.
 */
public interface IHRRequestTMW_Budget {
    int getReqNumber();
}
