package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends the cancellation of planning requests the user originated.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRWS_HUT_DeleteRequest extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HUT_DeleteRequest() {
		super(HRWebApplication.HUT, "huws_fmodeleterequests");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
