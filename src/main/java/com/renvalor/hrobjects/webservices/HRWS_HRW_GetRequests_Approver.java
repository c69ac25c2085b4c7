package com.renvalor.hrobjects.webservices;

/**
 * The attendance-workflow requests of a period that an approver manages, with the approver's
 * actions on them.
 */
public class HRWS_HRW_GetRequests_Approver extends HRWS_HRW_GetData {
	public HRWS_HRW_GetRequests_Approver() {
		super("hwws_fmogetrequests", true);
	}
}
