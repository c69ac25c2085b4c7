package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentialsSSO;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * Asks the server for the device's single sign-on certificate (routine usws_fmoactivatesso),
 * sending the public key of the SSO credentials. An issued certificate ({"auth_cert": ...}) is
 * saved and SSO becomes authorized; one still being issued is refused with the native message
 * CERT_ISSUE_PENDING and a temporary key ({"tmp_key": ...}) that is kept.
 */
public class HRwsERMActivateSSO extends HRWebServiceMobile {
	public static final String PARAM_PUBLIC_KEY = "pPUBLICKEY";
	public static final String JSON_TMP_KEY = "tmp_key";

	public HRwsERMActivateSSO() {
		super(HRWebApplication.ERM, "usws_fmoactivatesso");
		bypass_ko = true;
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		IUserCredentials credentials = ZPrefsContext.get().getCredentials();
		PushParameter(PARAM_PUBLIC_KEY, credentials instanceof UserCredentialsSSO ? ((UserCredentialsSSO) credentials).getPublicKey() : "");
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		if (getResponseObject().OK()) {
			// the device may revoke the certificate it was issued (saved with it)
			ZPrefsContext.get().setAllowRevokeSSOCert(true);
			SSOManager.get().savedAuthorizedCertificate(getResponse(), err);
		} else {
			if (getResponse().has(JSON_TMP_KEY))
				SSOManager.get().savedRegistrationToken(getResponse().getString(JSON_TMP_KEY));
			err.addError(((ZWebServiceResponse<?>) getResponseObject()).toErrorItem());
		}
	}
}
