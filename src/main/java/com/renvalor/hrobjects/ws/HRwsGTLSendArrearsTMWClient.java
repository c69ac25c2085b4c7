package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRArrearsTMW;
import com.renvalor.hrobjects.GTL.HRArrearsTMWSE;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Queued send of the teamwork arrears the manager changed (HRArrearsTMW rows not sent yet); the server's answer
 * sets each row's state and messages.
 */
public class HRwsGTLSendArrearsTMWClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsGTLSendArrearsTMWClient() {
		super(HRWebApplication.GTL, "htws_fwbsendarrearstmw", new HRArrearsTMW());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsGTLPendingRowsParameter(new HRArrearsTMW());
	}

	@Override
	protected HRWebServiceParserBidirectional<ZWebServiceResponseJSON> factoryParser() {
		return new HRwsGTLSendRowsParser(new HRArrearsTMW(), new HRArrearsTMWSE());
	}

	@Override
	public boolean hasNotify() {
		return false;
	}
}
