package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

/**
 * Queued send of timecard data to the payroll web application: the task carries the data as its
 * payload. With an empty payload the call is skipped.
 */
public class HRwsHR1SendDataTimecardClient extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRwsHR1SendDataTimecardClient() {
		super(HRWebApplication.HR1, "h1ws_fmosenddatatimecard");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
