package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued approver action on attendance-workflow requests (approve, reject, cancel): the task
 * carries the actions as its payload. With an empty payload the call is skipped.
 */
public class HRWS_HRW_AdvanceRequest extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HRW_AdvanceRequest() {
		super(HRWebApplication.HRW, "hwws_fmoadvancerequests");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
