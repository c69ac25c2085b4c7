package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * The reasons an approver's employees (the targets) may use in a period.
 */
public class DataDownloadUnitHRWReasonsApprover extends DataDownloadUnitHRWReasons
{
	public DataDownloadUnitHRWReasonsApprover(HRTargetsHRW pTargets, IHRDateRange pDates)
	{
		super(pTargets, pDates);
		isApprover = true;
	}

	@Override
	protected String getName()
	{
		return GET_REASONS_APPROVER_JOB_NAME;
	}
}
