package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends the teamwork diary rows that its queued task carries. With an empty payload the call is skipped.
 */
public class HRWS_GTL_SendTeamworkDiary extends HRWebServiceMobileQueueAble {

	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_GTL_SendTeamworkDiary() {
		super(HRWebApplication.GTL, "htws_fmosendteamworkdiary");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
