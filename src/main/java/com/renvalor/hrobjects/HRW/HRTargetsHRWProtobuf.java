/*
 * Turns an approver download's targets into the string call parameter pTARGETS: factory wraps the
 * targets, and getParameterInjectorApprover serializes them for the HRW web application.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IParameterInjector;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * The targets of an approver's download as a call parameter (pTARGETS).
 */
public class HRTargetsHRWProtobuf
{
	private final HRTargetsHRW targets;

	private HRTargetsHRWProtobuf(HRTargetsHRW targets)
	{
		this.targets = targets;
	}

	public static HRTargetsHRWProtobuf factory(HRTargetsHRW targets)
	{
		return new HRTargetsHRWProtobuf(targets);
	}

	public IParameterInjector getParameterInjectorApprover()
	{
		String serialized;
		// A null target set, or any exception while serializing, yields an empty string, so a
		// parameter is returned in every case.
		try
		{
			serialized = targets == null ? "" : targets.serializeToWebService(HRWebApplication.HRW);
		}
		catch (Exception e)
		{
			serialized = "";
		}
		return StringParameterInjector.get("pTARGETS", serialized);
	}
}
