/*
 * Calls usws_fmogetuserdata and wraps the raw reply in an HRwsERMGetUserDataResponse, decoding the
 * protobuf payload only when there is one.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrprotobuf.erm.HrWsErmGetUserData;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserDataResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Downloads the user's personal data (the persons related to him; routine usws_fmogetuserdata,
 * a protobuf ERMGetUserDataResponse), stored by HRwsERMGetUserDataParser.
 */
public class HRwsERMGetUserDataClient extends HRWebServiceMobile {

	public HRwsERMGetUserDataClient() {
		super(HRWebApplication.ERM, "usws_fmogetuserdata");
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsERMGetUserDataResponse response = new HRwsERMGetUserDataResponse();
		response.setRawResponse(pRawResponse);
		// An error reply, or an OK one with an empty body, is returned with no payload; only
		// otherwise is the body decoded and parsed as ERMGetUserDataResponse.
		if (response.OK() && !response.decodeAsString().isEmpty())
			response.writePayload(HrWsErmGetUserData.ERMGetUserDataResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
