package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zinterfaces.enums.Zvalues;

/**
 * The online password login: checks the user's credentials on the site given (not yet the saved
 * one). A refused login leaves in err the error whose type names the cause (wrong credentials,
 * locked user or device, password to change).
 */
public class HRWS_ERM_PasswordLogin extends HRWebServiceMobile {
	public static final String JSON_USER_ID = "user_id";

	private String site_url;
	private IUserCredentials credentials;

	public HRWS_ERM_PasswordLogin() {
		super(HRWebApplication.ERM, "usws_fmobilelogin");
	}

	public void ExecuteService(String siteUrl, IUserCredentials userCredentials, errorInfo err) {
		site_url = siteUrl;
		credentials = userCredentials;
		ws_user_name = userCredentials.getUsername();
		ws_password = userCredentials.getPassword();
		prepared = true;
		ExecuteWebserviceMobile(err);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(PARAM_ENVIRONMENT, credentials.getDomain());
	}

	@Override
	protected String getUrl() {
		return StringUtilities.AddTrailingDelimiter(site_url)
				+ StringUtilities.AddTrailingDelimiter(Zvalues.WebService.SERVLET_LOCATION) + servlet_name;
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		ws_user_id = getResponse().getInt(JSON_USER_ID);
		// the server accepted this device, so it is registered (a locked device is refused)
		HRPrefsContext.get().SaveFromRegisterDevice(false);
	}
}
