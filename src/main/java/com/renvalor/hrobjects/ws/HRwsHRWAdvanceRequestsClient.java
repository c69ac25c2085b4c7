package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

/**
 * Queued client that sends approver actions on attendance-workflow requests: the task carries
 * them as its payload. With an empty payload the call is skipped.
 */
public class HRwsHRWAdvanceRequestsClient extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRwsHRWAdvanceRequestsClient() {
		super(HRWebApplication.HRW, "hwws_fwbadvancerequests");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
