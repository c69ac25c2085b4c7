package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Revokes on the server the device's single sign-on certificate (routine usws_fmorevokessocert).
 */
public class HRwsERMRevokeSSOCertClient extends HRWebServiceMobile {

	public HRwsERMRevokeSSOCertClient() {
		super(HRWebApplication.ERM, "usws_fmorevokessocert");
	}

	/** Revokes the certificate; the outcome is in err. */
	public static void doRevoke(errorInfo err) {
		HRwsERMRevokeSSOCertClient client = new HRwsERMRevokeSSOCertClient();
		client.PrepareCall(err);
		client.ExecuteWebserviceMobile(err);
	}
}
