/*
 * Calls the GTL teamwork diary routine with a date range and a serialized list of target
 * employees, and turns the reply into a typed response. The caller first calls
 * addParameterInjector with the targets and the range, which stores the targets text in p_targets.
 * PushCallParameters later pushes that text after the inherited parameters. deserialize then
 * parses the decoded reply as a GetTeamworkDiaryData2Response.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.hrprotobuf.gtl.HrWsGtlGetTeamworkDiaryData2;
import com.renvalor.hrremotedatalib.ws.HRwsGTLGetTeamworkDiaryData2Response;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import org.json.JSONException;

/**
 * Downloads the teamwork diary data of the target employees over a range of days (routine
 * htws_fmogetteamworkdiarydata2, a protobuf GetTeamworkDiaryData2Response), stored by
 * HRwsGTLGetTeamworkDiaryData2Parser.
 */
public class HRwsGTLGetTeamworkDiaryData2Client extends HRWebServiceMobile {
	public static final String pTARGETS = "pTARGETS";

	public HRwsGTLGetTeamworkDiaryData2Client() {
		super(HRWebApplication.GTL, "htws_fmogetteamworkdiarydata2");
	}

	/** The employees and the period of the diary asked for. */
	public void addParameterInjector(HRTargetsHRW targets, IHRDateRange range) {
		// The range goes through the inherited single-argument overload, while the targets are
		// kept for pTARGETS.
		addParameterInjector(range);
		try {
			p_targets = targets.serializeToWebService(HRWebApplication.GTL);
		} catch (JSONException e) {
			// If the targets fail to serialize, pTARGETS is sent as an empty string and the call
			// is not aborted.
			p_targets = "";
		}
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		// The value pushed is whatever the most recent addParameterInjector call stored.
		PushParameter(pTARGETS, p_targets);
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsGTLGetTeamworkDiaryData2Response response = new HRwsGTLGetTeamworkDiaryData2Response();
		response.setRawResponse(pRawResponse);
		// The raw text is kept on the response and also decoded to bytes and parsed; a body that
		// is not a valid message makes parseFrom throw out of deserialize.
		response.writePayload(HrWsGtlGetTeamworkDiaryData2.GetTeamworkDiaryData2Response.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
