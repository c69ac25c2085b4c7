package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;

/**
 * The company communications that the user archived and that are still to be sent.
 */
public class HRwsERMArchiveCompanyCommunicationsParameter extends HRwsERMMarkDocumentsParameter {

	public HRwsERMArchiveCompanyCommunicationsParameter() {
		super(new HRUserCompanyCommunication());
	}

	@Override
	protected boolean accept(HRBidirectionalQueuableDao record) {
		return ((HRUserCompanyCommunication) record).isArchived();
	}
}
