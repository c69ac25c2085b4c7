package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * The reasons of the logged employee for the months around today, as one unit for the whole
 * reasons catalogue.
 */
public class HRduHRWGetReasons extends DataDownloadUnitHRWReasons
{
	public HRduHRWGetReasons()
	{
		super(new HRTargetsHRW(), HRDate.today().toMonthRange(-1, 1));
		isApprover = false;
	}

	@Override
	protected String getName()
	{
		return GET_REASONS_USER_JOB_NAME;
	}
}
