package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A cause a reason lists for the notes of a request.
 */
public interface IHREmployeeReasonCause extends IFilterableItem
{
	String getCauseId();
	String getDescription();
}
