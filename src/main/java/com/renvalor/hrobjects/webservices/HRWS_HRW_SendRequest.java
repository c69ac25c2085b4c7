package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued send of attendance-workflow requests (justifications, missing stamps, shift changes):
 * the task carries the serialized requests as its payload. With an empty payload the call is
 * skipped.
 */
public class HRWS_HRW_SendRequest extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HRW_SendRequest() {
		super(HRWebApplication.HRW, "hwws_fmosendrequests");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
