package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends the telemetry readings (odometer) of the user's cars.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRWS_HCF_SendTelemetries extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HCF_SendTelemetries() {
		super(HRWebApplication.HCF, "hcws_fmosendtelemetries");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
