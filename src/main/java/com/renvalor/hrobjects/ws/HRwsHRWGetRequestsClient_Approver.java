package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;

/**
 * The attendance-workflow requests of a period that an approver manages, downloaded only when they
 * changed since the copy the device has (its CRC).
 */
public class HRwsHRWGetRequestsClient_Approver extends HRWebServiceMobileClientCrc {

	public HRwsHRWGetRequestsClient_Approver() {
		super(HRWebApplication.HRW, "hwws_fmogetrequests");
	}

	/** Starts the injector form of the call, as an approver. */
	@Override
	public IParameterInjectable addParameterInjector(long crc) {
		super.addParameterInjector(crc);
		addParameterInjector(StringParameterInjector.get("pAPPROVER", "1"));
		return this;
	}
}
