package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Downloads the reasons of the attendance workflow of the logged user's employee and of the
 * employees he manages (routine hwws_fmogetreasonsdiff, a protobuf GetReasonsResponse), stored by
 * HRwsHRWGetReasonsParser.
 */
public class HRwsHRWGetReasonsClient extends HRWebServiceMobile {

	public HRwsHRWGetReasonsClient() {
		super(HRWebApplication.HRW, "hwws_fmogetreasonsdiff");
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHRWGetReasonsResponse response = new HRwsHRWGetReasonsResponse();
		response.setRawResponse(pRawResponse);
		response.writePayload(HrWsHrwGetReasons.GetReasonsResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
