package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufBidirectionalOLD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reply of an expense send: the reports as the server now holds them, and the server's
 * answers on the reports sent (the answers on their travels are in the payload).
 */
public class HRwsHTRSendDataExpenseResponse extends HRWebServiceResponseProtobufBidirectionalOLD<HrWsHtrSend.SendDataExpenseResponse> {

	@Override
	public List<HrHtrDataExpense.HTRReportHeadRecord> getRecords() {
		return getPayload() == null ? Collections.emptyList() : getPayload().getReportHeadsList();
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
