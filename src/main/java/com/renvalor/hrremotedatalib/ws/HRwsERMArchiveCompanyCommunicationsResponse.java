package com.renvalor.hrremotedatalib.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.hrprotobuf.erm.HrWsErmArchiveCompanyCommunications;

import java.util.Collections;
import java.util.List;

/**
 * The reply of the archiving of company communications: the server's answer on each
 * communication; it sends no records back.
 */
public class HRwsERMArchiveCompanyCommunicationsResponse
        extends HRWebServiceResponseProtobufBidirectionalOLD<HrWsErmArchiveCompanyCommunications.ArchiveCompanyCommunicationsResponse> {

    @Override
    public List<? extends GeneratedMessageV3> getRecords() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends GeneratedMessageV3> getErrors() {
        return getPayload() == null ? Collections.emptyList() : getPayload().getErrorsList();
    }
}
