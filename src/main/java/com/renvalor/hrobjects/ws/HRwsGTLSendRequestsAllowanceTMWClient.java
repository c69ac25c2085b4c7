package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRRequestAllowanceTMW;
import com.renvalor.hrobjects.GTL.HRRequestAllowanceTMWSE;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Queued send of the teamwork allowances the manager changed (HRRequestAllowanceTMW rows not sent yet); the server's answer
 * sets each row's state and messages.
 */
public class HRwsGTLSendRequestsAllowanceTMWClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsGTLSendRequestsAllowanceTMWClient() {
		super(HRWebApplication.GTL, "htws_fwbsendrequestsallowancetmw", new HRRequestAllowanceTMW());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsGTLPendingRowsParameter(new HRRequestAllowanceTMW());
	}

	@Override
	protected HRWebServiceParserBidirectional<ZWebServiceResponseJSON> factoryParser() {
		return new HRwsGTLSendRowsParser(new HRRequestAllowanceTMW(), new HRRequestAllowanceTMWSE());
	}

	@Override
	public boolean hasNotify() {
		return false;
	}
}
