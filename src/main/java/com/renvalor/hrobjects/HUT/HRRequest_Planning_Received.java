package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.IHRRequest;

/**
 * Planning request received by the user: a colleague asks him to swap shifts.
 */
public class HRRequest_Planning_Received extends HRRequest_Planning
{
    public HRRequest_Planning_Received()
    {
        super();
        req_source = IHRRequest.RequestSource.Planning_Received;
    }
}
