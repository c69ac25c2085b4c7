package com.renvalor.hrobjects.webservices;

/**
 * The reasons (justifications, missing stamp, change of shift) the logged employee or an
 * approver's employees may use in a period, with their validity ranges and deadlines.
 */
public class HRWS_HRW_GetReasons extends HRWS_HRW_GetData {
	public HRWS_HRW_GetReasons(boolean is_approver) {
		super("hwws_fmogetreasons", is_approver);
	}
}
