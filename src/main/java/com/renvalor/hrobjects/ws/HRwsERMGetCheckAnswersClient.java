/*
 * Calls usws_fmogetcheckanswers and wraps its reply in an HRwsERMGetCheckAnswerResponse whose
 * payload is the parsed protobuf message.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckAnswers;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetCheckAnswerResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Downloads the user's health check answers of a period (routine usws_fmogetcheckanswers, a
 * protobuf GetCheckAnswersResponse), stored by HRwsERMGetCheckAnswerParser.
 */
public class HRwsERMGetCheckAnswersClient extends HRWebServiceMobile {

	public HRwsERMGetCheckAnswersClient() {
		super(HRWebApplication.ERM, "usws_fmogetcheckanswers");
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsERMGetCheckAnswerResponse response = new HRwsERMGetCheckAnswerResponse();
		response.setRawResponse(pRawResponse);
		// The raw body is decoded to bytes and parsed as a GetCheckAnswersResponse, which
		// writePayload stores in the response object returned below.
		response.writePayload(HrWsErmGetCheckAnswers.GetCheckAnswersResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
