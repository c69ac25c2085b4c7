package com.renvalor.hrinterfaces.HRW;

/**
 * An additional information a reason asks for on its requests.
 */
public interface IHREmployeeReasonHRW_ReasonInfo
{
	IHREmployeeReasonInfo getInfo();
}
