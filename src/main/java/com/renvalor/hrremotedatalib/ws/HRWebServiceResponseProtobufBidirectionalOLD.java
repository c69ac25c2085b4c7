package com.renvalor.hrremotedatalib.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

import java.util.List;

/**
 * The reply of a two-way synchronisation with a protobuf payload: the records as the server now
 * holds them, and the server's answer on each record the app sent.
 *
 * @param <T> the payload message
 */
public abstract class HRWebServiceResponseProtobufBidirectionalOLD<T extends GeneratedMessageV3> extends ZWebServiceResponse<T> {

    public abstract List<? extends GeneratedMessageV3> getRecords();

    public abstract List<? extends GeneratedMessageV3> getErrors();

    /**
     * The answer an error message of getErrors stands for; the errors are record answers unless
     * a subclass says otherwise.
     */
    public WebServiceResponses.RecordErrorResponse getErrorResponse(GeneratedMessageV3 error) {
        return (WebServiceResponses.RecordErrorResponse) error;
    }
}
