package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetData;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * Downloads the user's travel data of a period (routine hftr_fwsmogetstartupdata, a protobuf
 * GetStartupDataResponse): his expense reports and travel requests and those he approves.
 */
public class HRwsHTRGetStartupDataClient extends HRWebServiceMobile {

	/** The reply of hftr_fwsmogetstartupdata. */
	public static class Response extends ZWebServiceResponse<HrWsHtrGetData.GetStartupDataResponse> {
	}

	public HRwsHTRGetStartupDataClient() {
		super(HRWebApplication.HTR, "hftr_fwsmogetstartupdata");
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		Response response = new Response();
		response.setRawResponse(pRawResponse);
		if (response.OK() && !response.decodeAsString().isEmpty())
			response.writePayload(HrWsHtrGetData.GetStartupDataResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
