package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRRequest;

import java.util.Comparator;

/**
 * Orders requests as the timeline lists them: latest start date first, then by source, then the
 * highest request number first.
 */
public class HRRequestComparator implements Comparator<IHRRequest>
{
	@Override
	public int compare(IHRRequest a, IHRRequest b)
	{
		int ret = b.getStartDate().compareTo(a.getStartDate());
		if (ret == 0)
			ret = Integer.compare(a.getReqSource().getAppCode(), b.getReqSource().getAppCode());
		if (ret == 0)
			ret = Integer.compare(b.getReqNumber(), a.getReqNumber());
		return ret;
	}
}
