package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.HRW.RequestsProcessorHRW;

/**
 * Base of the units that download the attendance-workflow requests of a period.
 */
public abstract class DataDownloadUnitHRWRequests extends DataDownloadUnitHRW
{
	protected final IHRDateRange dates;

	DataDownloadUnitHRWRequests(HRTargetsHRW pTargets, IHRDateRange pDates)
	{
		super(pTargets);
		dates = pDates;
	}

	@Override
	public String getProcessorName()
	{
		return RequestsProcessorHRW.class.getName();
	}
}
