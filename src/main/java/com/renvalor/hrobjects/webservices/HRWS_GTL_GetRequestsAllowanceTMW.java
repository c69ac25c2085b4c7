package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

import org.json.JSONException;

/**
 * Downloads the teamwork allowance requests of the target employees over a range of days (routine
 * htws_fmogetrequestsallowancetmw): array "requests" of HRRequestAllowanceTMW rows.
 */
public class HRWS_GTL_GetRequestsAllowanceTMW extends HRWebServiceMobile {

	public HRWS_GTL_GetRequestsAllowanceTMW() {
		super(HRWebApplication.GTL, "htws_fmogetrequestsallowancetmw");
	}

	/** The employees and the period of the requests asked for. */
	public void addParameterInjector(HRTargetsHRW targets, IHRDateRange range) throws JSONException {
		addParameterInjector(range);
		p_targets = targets.serializeToWebService(HRWebApplication.GTL);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(HRWS_GTL_GetReasonListTMW.pTARGETS, p_targets);
	}
}
