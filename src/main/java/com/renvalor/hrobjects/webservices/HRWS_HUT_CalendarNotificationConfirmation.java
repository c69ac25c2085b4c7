package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Confirms to the server that the plan's changes were notified to the user's calendar.
 * The queued task carries the payload; with no payload the call is skipped.
 */
public class HRWS_HUT_CalendarNotificationConfirmation extends HRWebServiceMobileQueueAble {
	public static final String PAYLOAD_PARAMETER = "pPAYLOAD";

	public HRWS_HUT_CalendarNotificationConfirmation() {
		super(HRWebApplication.HUT, "huws_fmocalendarnotifconfirm");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		if (p_payload == null || p_payload.isEmpty())
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}
}
