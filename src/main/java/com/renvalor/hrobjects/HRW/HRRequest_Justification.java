/*
 * Attendance justification request: the constructor fixes the source, so each instance carries it,
 * including those factoryNew makes, and getJSONArrayTag gives justification_requests as its array
 * tag.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * Request of the attendance workflow of source Attendance_Justification.
 */
public class HRRequest_Justification extends HRRequestHRW
{
	public static final String JSON_ARRAY = "justification_requests";

	public HRRequest_Justification()
	{
		req_source = IHRRequest.RequestSource.Attendance_Justification;
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRRequest_Justification();
	}

	@Override
	public String getJSONArrayTag() { return JSON_ARRAY; }
}
