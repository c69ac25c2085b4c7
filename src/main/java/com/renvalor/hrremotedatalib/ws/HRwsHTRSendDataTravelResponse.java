package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reply of a travel send: the travels as the server now holds them, and the server's answers
 * on the travels sent (the answers on their rows are in the payload's error lists).
 */
public class HRwsHTRSendDataTravelResponse
        extends HRWebServiceResponseProtobufBidirectionalOLD<HrWsHtrSendDataTravel.SendDataTravelResponse> {

    @Override
    public List<HrHtrDataTravel.HTRTravelHeadRecord> getRecords() {
        return getPayload() == null ? Collections.emptyList() : getPayload().getTravelHeadsList();
    }

    @Override
    public List<WebServiceResponses.RecordErrorResponse> getErrors() {
        List<WebServiceResponses.RecordErrorResponse> errors = new ArrayList<>();
        if (getPayload() != null)
            for (HrWsHtrSendDataTravel.ERMErrList list : getPayload().getErrorsHeadsList())
                errors.addAll(list.getErrorsList());
        return errors;
    }
}
