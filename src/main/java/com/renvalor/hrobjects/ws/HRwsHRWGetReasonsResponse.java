package com.renvalor.hrobjects.ws;

import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * The reply of the differential reasons download: a page of the reasons that changed, or of all of
 * them when the server asks for a resync.
 */
public class HRwsHRWGetReasonsResponse extends ZWebServiceResponse<HrWsHrwGetReasons.GetReasonsResponse> {

    public boolean isServerResyncRequest() {
        return getPayload().getServerResync();
    }

    public boolean isEndOfData() {
        return getPayload().getEndOfData();
    }
}
