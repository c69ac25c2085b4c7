package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * The reasons the logged employee may use in a period.
 */
public class DataDownloadUnitHRWReasonsUser extends DataDownloadUnitHRWReasons
{
	public DataDownloadUnitHRWReasonsUser(IHRDateRange pDates)
	{
		super(new HRTargetsHRW(), pDates);
		isApprover = false;
	}

	@Override
	protected String getName()
	{
		return GET_REASONS_USER_JOB_NAME;
	}
}
