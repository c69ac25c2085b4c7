/*
 * Builds a call to usws_fmogetpositions that carries the known CRC and a managed flag, and turns
 * the protobuf reply into the nested Response type. The caller adds both parameters through
 * addParameterInjector before the call. deserialize parses a payload only when the reply is OK and
 * its body is not empty.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrprotobuf.erm.HrWsErmGetPositions;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

/**
 * Downloads the places where the user's employees may stamp (routine usws_fmogetpositions, a
 * protobuf ERMGetPositionsResponse); with managed, also those of the employees the user manages.
 */
public class HRwsERMGetPositionsClient extends HRWebServiceMobile {
	public static final String PARAM_MANAGED = "pMANAGED";

	/** The reply of usws_fmogetpositions. */
	public static class Response extends ZWebServiceResponse<HrWsErmGetPositions.ERMGetPositionsResponse> {
	}

	public HRwsERMGetPositionsClient() {
		super(HRWebApplication.ERM, "usws_fmogetpositions");
	}

	public IParameterInjectable addParameterInjector(long crc, boolean managed) {
		addParameterInjector(crc);
		// The flag travels as the string "1" or "0" in pMANAGED.
		addParameterInjector(StringParameterInjector.get(PARAM_MANAGED, managed ? "1" : "0"));
		return this;
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		Response response = new Response();
		response.setRawResponse(pRawResponse);
		// A failed reply, or an OK one with an empty body, keeps no payload, so readers of the
		// Response must expect none in those cases.
		if (response.OK() && !response.decodeAsString().isEmpty())
			response.writePayload(HrWsErmGetPositions.ERMGetPositionsResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
