package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * A download of the attendance workflow for a period: the logged user's own data, or an
 * approver's for the targets (employees or workflow groups, pTARGETS) and the behaviour
 * (pBEHAVIOUR: "" everything, "TODO" only what waits for the approver).
 */
public abstract class HRWS_HRW_GetData extends HRWebServiceMobile {
	public static final String PARAM_TARGETS = "pTARGETS";
	public static final String PARAM_BEHAVIOUR = "pBEHAVIOUR";
	public static final String PARAM_APPROVER = "pAPPROVER";

	private final boolean approver;

	protected HRWS_HRW_GetData(String servlet_name, boolean approver) {
		super(HRWebApplication.HRW, servlet_name);
		this.approver = approver;
	}

	public HRWS_HRW_GetData addParameterInjector(long crc, IHRDateRange range, HRTargetsHRW targets, String behaviour) {
		addParameterInjector(crc);
		addParameterInjector(range);
		String serialized;
		try {
			serialized = targets == null ? "" : targets.serializeToWebService(HRWebApplication.HRW);
		} catch (Exception e) {
			serialized = "";
		}
		addParameterInjector(StringParameterInjector.get(PARAM_TARGETS, serialized));
		addParameterInjector(StringParameterInjector.get(PARAM_BEHAVIOUR, behaviour == null ? "" : behaviour));
		addParameterInjector(StringParameterInjector.get(PARAM_APPROVER, approver ? "1" : "0"));
		return this;
	}

	public HRWS_HRW_GetData addParameterInjector(long crc, IHRDateRange range, HRTargetsHRW targets) {
		return addParameterInjector(crc, range, targets, "");
	}
}
