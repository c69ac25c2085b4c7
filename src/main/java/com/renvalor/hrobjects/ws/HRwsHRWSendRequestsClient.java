package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;

/**
 * Queued, bidirectional send of the attendance-workflow requests still to be sent
 * (justifications, missing stamps, shift changes, cancellations): accepted requests are replaced
 * by the server's copy, refused ones get an error state and the server's message.
 */
public class HRwsHRWSendRequestsClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHRWSendRequestsClient() {
		super(HRWebApplication.HRW, "hwws_fwbsendrequests", new HRRequest_Justification());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHRWSendRequestsParameter();
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRwsHRWSendRequestsParser();
	}
}
