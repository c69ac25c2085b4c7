package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * Downloads the teamwork allowance reasons of the employees the user manages (all of them, or the
 * targets given): array "reasons" of {company_id, emp_id, code, descr, type}.
 */
public class HRWS_GTL_GetReasonListTMW extends HRWebServiceMobile {
	public static final String pTARGETS = "pTARGETS";

	public HRWS_GTL_GetReasonListTMW() {
		super(HRWebApplication.GTL, "htws_fmogetreasonlisttmw");
	}

	/** The employees and the period of the reasons asked for. */
	public void addParameterInjector(HRTargetsHRW targets, IHRDateRange range) throws Exception {
		addParameterInjector();
		p_targets = targets.serializeToWebService(HRWebApplication.GTL);
		addParameterInjector(range);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(pTARGETS, p_targets);
	}
}
