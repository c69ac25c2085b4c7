package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrremotedatalib.ws.HRwsERMArchiveCompanyCommunicationsResponse;

/**
 * Applies the server's answer on the archived company communications that were sent.
 */
public class HRwsERMArchiveCompanyCommunicationsParser extends HRwsERMMarkDocumentsParser<HRwsERMArchiveCompanyCommunicationsResponse> {

	public HRwsERMArchiveCompanyCommunicationsParser() {
		super(new HRUserCompanyCommunication());
	}
}
