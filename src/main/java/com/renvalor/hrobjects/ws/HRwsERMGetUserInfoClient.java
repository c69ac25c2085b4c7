/*
 * Calls usws_fmogetuserinfo and shows its own progress text while the call runs.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Downloads the logged user's info (routine usws_fmogetuserinfo), stored by
 * HRwsERMGetUserInfoParser.
 */
public class HRwsERMGetUserInfoClient extends HRWebServiceMobile {

	public HRwsERMGetUserInfoClient() {
		super(HRWebApplication.ERM, "usws_fmogetuserinfo");
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsERMGetUserInfoResponse response = new HRwsERMGetUserInfoResponse();
		// No JSON or protobuf is parsed here: only the raw reply is stored, and
		// HRwsERMGetUserInfoParser later reads it through getPayload().
		response.setRawResponse(pRawResponse);
		return response;
	}

	@Override
	protected int getExecutionStringRes() {
		return R.string.erm_user_info_data_downloading;
	}
}
