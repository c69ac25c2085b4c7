package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * The attendance-workflow requests of a period of the logged employee, downloaded only when they
 * changed since the copy the device has (its CRC).
 */
public class HRwsHRWGetRequestsClient_User extends HRWebServiceMobileClientCrc {

	public HRwsHRWGetRequestsClient_User() {
		super(HRWebApplication.HRW, "hwws_fmogetrequests");
	}

	public HRwsHRWGetRequestsClient_User addParameterInjector(long crc, IHRDateRange range) {
		addParameterInjector(crc);
		addParameterInjector(range);
		addParameterInjector(StringParameterInjector.get("pAPPROVER", "0"));
		return this;
	}
}
