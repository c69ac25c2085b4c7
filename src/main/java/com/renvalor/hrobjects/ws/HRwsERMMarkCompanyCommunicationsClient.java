package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserDocument;

/**
 * Queued send of the read and archived marks of the user's company communications.
 */
public class HRwsERMMarkCompanyCommunicationsClient extends HRwsERMMarkDocumentsClient {

	public HRwsERMMarkCompanyCommunicationsClient() {
		super("usws_fwbmarkcompanycommunications", new HRUserCompanyCommunication());
	}

	@Override
	protected HRUserDocument factoryDao() {
		return new HRUserCompanyCommunication();
	}

	/** Queues the send while feature ERM_MARK_COMPANY_COMMUNICATIONS is on. */
	public static void doEnqueueCall() {
		enqueue(new HRwsERMMarkCompanyCommunicationsClient(), HRMobile.Feature.ERM_MARK_COMPANY_COMMUNICATIONS);
	}
}
