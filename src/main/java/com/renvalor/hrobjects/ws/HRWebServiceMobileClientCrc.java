package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * A download client whose reply depends on the CRC it sends (addParameterInjector(crc)): the
 * server leaves out the data when the device's copy is current (hasChanges() false).
 */
public abstract class HRWebServiceMobileClientCrc extends HRWebServiceMobile {

	public HRWebServiceMobileClientCrc(HRWebApplication web_application, String servlet_name) {
		super(web_application, servlet_name);
	}
}
