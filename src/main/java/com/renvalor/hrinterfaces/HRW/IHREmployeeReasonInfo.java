package com.renvalor.hrinterfaces.HRW;

/**
 * The definition of an additional information of requests: free text or a choice in a list.
 */
public interface IHREmployeeReasonInfo
{
	boolean isMandatory();
}
