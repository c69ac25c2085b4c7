package com.renvalor.hrremotedatalib.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;

import java.util.Collections;
import java.util.List;

/**
 * The reply of the sending of the read and archived marks of workspace documents: the server's
 * answer on each document; it sends no records back.
 */
public class HRwsERMMarkDocumentsResponse
        extends HRWebServiceResponseProtobufBidirectionalOLD<HrWsErmDocuments.ERMMarkDocumentsResponse> {

    @Override
    public List<? extends GeneratedMessageV3> getRecords() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends GeneratedMessageV3> getErrors() {
        return getPayload() == null ? Collections.emptyList() : getPayload().getErrorsList();
    }
}
