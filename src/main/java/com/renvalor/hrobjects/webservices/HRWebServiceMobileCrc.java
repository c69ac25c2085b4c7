package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * A mobile routine that sends the CRC of the copy the device has and processes the reply only
 * when the server reports changes (or, with bypass_ko, a KO reply).
 */
public abstract class HRWebServiceMobileCrc extends HRWebServiceMobile {

	public HRWebServiceMobileCrc(HRWebApplication web_application, String servlet_name) {
		super(web_application, servlet_name);
	}

	@Override
	protected final void ProcessData(errorInfo err) throws Exception {
		if (hasChanges() || (bypass_ko && getResponseObject() != null && getResponseObject().KO()))
			ProcessChangedData(err);
	}

	/** Processes a reply that carries new data. */
	protected abstract void ProcessChangedData(errorInfo err) throws Exception;
}
