package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.ws.HRwsGTLGetTeamworkDiaryData2Client;

import org.json.JSONException;

/**
 * Downloads the teamwork diary rows of the target employees over a range of days as JSON (routine
 * htws_fmogetteamworkdiarydata): array "teamwork" of timesheet rows.
 */
public class HRWS_GTL_GetTeamworkDiaryData extends HRWebServiceMobile {

	public HRWS_GTL_GetTeamworkDiaryData() {
		super(HRWebApplication.GTL, "htws_fmogetteamworkdiarydata");
	}

	/** The employees and the period of the diary asked for. */
	public void addParameterInjector(HRTargetsHRW targets, IHRDateRange range) {
		addParameterInjector(range);
		try {
			p_targets = targets.serializeToWebService(HRWebApplication.GTL);
		} catch (JSONException e) {
			p_targets = "";
		}
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(HRwsGTLGetTeamworkDiaryData2Client.pTARGETS, p_targets);
	}
}
