package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufBidirectionalOLD;

import java.util.Collections;
import java.util.List;

/**
 * The reply to an approver's actions on travel requests or expense reports: the server's answer
 * on each action, by the row uid of its workflow row. It sends no records back.
 */
public class HRwsHTRAdvanceRequestsResponse extends HRWebServiceResponseProtobufBidirectionalOLD<HrWsHtrSend.AdvanceRequestsResponse> {

	@Override
	public List<WebServiceResponses.RecordErrorResponse> getRecords() {
		return Collections.emptyList();
	}

	@Override
	public List<WebServiceResponses.RecordErrorResponse> getErrors() {
		return getPayload() == null ? Collections.emptyList() : getPayload().getErrorsList();
	}
}
