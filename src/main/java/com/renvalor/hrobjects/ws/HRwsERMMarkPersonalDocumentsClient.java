package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.ERM.HRUserDocument;

/**
 * Queued send of the read and archived marks of the user's personal documents.
 */
public class HRwsERMMarkPersonalDocumentsClient extends HRwsERMMarkDocumentsClient {

	public HRwsERMMarkPersonalDocumentsClient() {
		super("usws_fwbmarkpersonaldocuments", new HRUserPersonalDocument());
	}

	@Override
	protected HRUserDocument factoryDao() {
		return new HRUserPersonalDocument();
	}

	/** Queues the send while feature ERM_MARK_PERSONAL_DOCUMENTS is on. */
	public static void doEnqueueCall() {
		enqueue(new HRwsERMMarkPersonalDocumentsClient(), HRMobile.Feature.ERM_MARK_PERSONAL_DOCUMENTS);
	}
}
