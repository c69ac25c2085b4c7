package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads a module's configuration tables for the logged user from the module's web application;
 * the date range, when injected, bounds the dated rows.
 */
public class HRWS_ModuleGetConfig extends HRWebServiceMobile {

	public HRWS_ModuleGetConfig(HRWebApplication web_application, String servlet_name) {
		super(web_application, servlet_name);
	}
}
