package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends the approval or refusal of the planning requests the user received.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRWS_HUT_AdvanceRequest extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HUT_AdvanceRequest() {
		super(HRWebApplication.HUT, "huws_fmoadvancerequests");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
