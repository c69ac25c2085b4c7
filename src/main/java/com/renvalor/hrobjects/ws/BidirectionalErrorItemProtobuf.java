/*
 * Wraps a protobuf RecordErrorResponse as a BidirectionalErrorItem. Every getter reads the wrapped
 * message directly on each call, so nothing is cached.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonprotobuf.WebServiceResponses;

/**
 * A record's answer carried by a protobuf RecordErrorResponse (identifier = the record's row uid).
 */
public class BidirectionalErrorItemProtobuf extends BidirectionalErrorItem {
    private final WebServiceResponses.RecordErrorResponse payload;

    public BidirectionalErrorItemProtobuf(WebServiceResponses.RecordErrorResponse payload) {
        this.payload = payload;
    }

    public WebServiceResponses.RecordErrorResponse getPayload() {
        return payload;
    }

    @Override
    public boolean isAccepted() {
        return payload.getAccepted();
    }

    @Override
    public ErrorLevel getErrorLevel() {
        // The level is mapped through its numeric value, so even a number the protobuf enum does
        // not define is passed on to ErrorLevel.fromCode.
        return ErrorLevel.fromCode(payload.getLevelValue());
    }

    @Override
    public String getErrorText() {
        return payload.getErrorText();
    }
}
