package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

/**
 * Sends the direct shift changes the user made on his own plan.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRwsHUTSendRequestsDirectUserClient extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRwsHUTSendRequestsDirectUserClient() {
		super(HRWebApplication.HUT, "huws_fwbsendrequestsdirectuser");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
