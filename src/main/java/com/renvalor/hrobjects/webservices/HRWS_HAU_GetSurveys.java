package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * Downloads the user's audit rules (array "rules") and the surveys of a period (array
 * "surveys"), with the expired surveys not completed when asked, at most limit_expired of them
 * (0 = all).
 */
public class HRWS_HAU_GetSurveys extends HRWebServiceMobile {
	public static final String PARAM_GET_EXPIRED = "pGETEXPIRED";
	public static final String PARAM_LIMIT_EXPIRED = "pLIMITEXPIRED";

	public HRWS_HAU_GetSurveys() {
		super(HRWebApplication.HAU, "hiws_fmogetsurveys");
	}

	public IParameterInjectable addParameterInjector(long crc, IHRDateRange range, boolean get_expired, int limit_expired) {
		addParameterInjector(crc);
		addParameterInjector(range);
		addParameterInjector(StringParameterInjector.get(PARAM_GET_EXPIRED, get_expired ? "1" : "0"));
		addParameterInjector(StringParameterInjector.get(PARAM_LIMIT_EXPIRED, Integer.toString(limit_expired)));
		return this;
	}
}
