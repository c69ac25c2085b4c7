package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued send of the user's expense draft rows (ZTravel): the task carries the payload (pPAYLOAD), prepared when it was queued.
 */
public class HRWS_HTR_SendExpDraftRows extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HTR_SendExpDraftRows() {
		super(HRWebApplication.HTR, "hftr_fwsmosendexpdraftrows");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
