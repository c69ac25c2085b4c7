package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued send of the user's expense preferences (ZTravel templates): the task carries the payload (pPAYLOAD), prepared when it was queued.
 */
public class HRWS_HTR_SendExpPreferences extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HTR_SendExpPreferences() {
		super(HRWebApplication.HTR, "hftr_fwsmosendexppreferences");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
