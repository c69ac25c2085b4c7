/*
 * Groups a reason's information section with the detail rows added through addDetail, kept in the
 * order they were added. getDetails returns the list itself rather than a copy, so changes a
 * caller makes to it show here too.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW_ReasonInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonInfoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * An additional information section of a reason with its choices.
 */
public class HREmployeeReasonHRW_ReasonInfo implements IHREmployeeReasonHRW_ReasonInfo
{
	private final HREmployeeReasonInfo info;
	private final List<IHREmployeeReasonInfoDetail> details = new ArrayList<>();

	public HREmployeeReasonHRW_ReasonInfo(HREmployeeReasonInfo info)
	{
		this.info = info;
	}

	public void addDetail(HREmployeeReasonInfoDetail detail)
	{
		details.add(detail);
	}

	@Override
	public IHREmployeeReasonInfo getInfo()
	{
		return info;
	}

	public List<IHREmployeeReasonInfoDetail> getDetails()
	{
		return details;
	}
}
