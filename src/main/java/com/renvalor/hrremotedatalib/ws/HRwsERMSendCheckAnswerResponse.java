package com.renvalor.hrremotedatalib.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;

import java.util.Collections;
import java.util.List;

/**
 * The reply of the sending of health check answers: the server's answer on each one.
 */
public class HRwsERMSendCheckAnswerResponse
        extends HRWebServiceResponseProtobufBidirectionalOLD<HrWsErmDocuments.ERMSendCheckAnswersResponse> {

    @Override
    public List<? extends GeneratedMessageV3> getRecords() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends GeneratedMessageV3> getErrors() {
        return getPayload() == null ? Collections.emptyList() : getPayload().getErrorsList();
    }
}
