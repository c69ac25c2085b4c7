package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

/**
 * Sends the approver's decisions on the planning requests he approves.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRwsHUTAdvanceApproverRequestsClient extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRwsHUTAdvanceApproverRequestsClient() {
		super(HRWebApplication.HUT, "huws_fwbadvanceapproverrequests");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
