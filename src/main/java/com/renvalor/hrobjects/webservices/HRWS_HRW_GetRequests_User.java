package com.renvalor.hrobjects.webservices;

/**
 * The logged employee's attendance-workflow requests of a period.
 */
public class HRWS_HRW_GetRequests_User extends HRWS_HRW_GetData {
	public HRWS_HRW_GetRequests_User() {
		super("hwws_fmogetrequests", false);
	}
}
