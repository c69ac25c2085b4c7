package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends the maintenances done on the user's cars.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRWS_HCF_SendMaintenances extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HCF_SendMaintenances() {
		super(HRWebApplication.HCF, "hcws_fmosendmaintenances");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
