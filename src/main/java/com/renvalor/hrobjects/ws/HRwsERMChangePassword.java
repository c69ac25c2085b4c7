package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Changes the logged user's password on the server. A wrong old password is refused with error
 * 71, a new one the server's rules refuse with error 72.
 */
public class HRwsERMChangePassword extends HRWebServiceMobile {
	public static final String PARAM_OLD_PASSWORD = "pOLDPASSWORD";
	public static final String PARAM_NEW_PASSWORD = "pNEWPASSWORD";

	private String old_password;
	private String new_password;

	public HRwsERMChangePassword() {
		super(HRWebApplication.ERM, "usws_fmochangepassword");
	}

	public void PrepareCall(String oldPassword, String newPassword, errorInfo err) {
		old_password = oldPassword;
		new_password = newPassword;
		PrepareCall(err);
		ws_password = oldPassword;
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(PARAM_OLD_PASSWORD, old_password);
		PushParameter(PARAM_NEW_PASSWORD, new_password);
	}
}
