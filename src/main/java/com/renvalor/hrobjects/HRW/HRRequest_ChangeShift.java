/*
 * Attendance change-of-shift request: the constructor fixes the source, so each instance carries
 * it, including those factoryNew makes, and getJSONArrayTag gives changeshift_requests as its
 * array tag.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * Request of the attendance workflow of source Attendance_ChangeShift.
 */
public class HRRequest_ChangeShift extends HRRequestHRW
{
	public static final String JSON_ARRAY = "changeshift_requests";

	public HRRequest_ChangeShift()
	{
		req_source = IHRRequest.RequestSource.Attendance_ChangeShift;
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRRequest_ChangeShift();
	}

	@Override
	public String getJSONArrayTag() { return JSON_ARRAY; }
}
