/*
 * Orders reasons by description ignoring case, and breaks ties by the reason id's natural order,
 * so reasons with the same description keep a fixed order.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;

import java.util.Comparator;

/**
 * Orders reasons by description, then by reason id.
 */
public class HREmployeeReasonComparatorHRW implements Comparator<IHREmployeeReasonHRW>
{
	@Override
	public int compare(IHREmployeeReasonHRW a, IHREmployeeReasonHRW b)
	{
		int ret = a.getDescription().compareToIgnoreCase(b.getDescription());
		return ret != 0 ? ret : a.getHrReasonId().compareTo(b.getHrReasonId());
	}
}
