/*
 * Represents a timesheet request as an HRRequest whose source is fixed to Timesheet and which adds
 * the duration the timesheet covers.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRRequest;

/**
 * Timesheet request of an employee (source Timesheet of workflow_requests): the period it covers.
 */
public class HRRequest_Timesheet extends HRRequest implements IHRRequestGTL
{
	/**
	 * Stays Unknown until setTimesheetDuration is called.
	 */
	protected IHRRequestGTL.RequestDuration timesheet_duration = IHRRequestGTL.RequestDuration.Unknown;

	public HRRequest_Timesheet()
	{
		// Setting this in the constructor gives every instance, including those made by
		// factoryNew, the Timesheet source.
		req_source = IHRRequest.RequestSource.Timesheet;
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRRequest_Timesheet();
	}

	public IHRRequestGTL.RequestDuration getTimesheetDuration()
	{
		return timesheet_duration;
	}

	public void setTimesheetDuration( IHRRequestGTL.RequestDuration value )
	{
		timesheet_duration = value;
	}
}
