package com.renvalor.hrobjects.webservices;

/**
 * The timecards of a period (shifts, stamps, justifications, anomalies, overtimes, holidays) of
 * the logged employee or, for an approver, of the managed employees.
 */
public class HRWS_HRW_GetTimecard extends HRWS_HRW_GetData {
	public HRWS_HRW_GetTimecard(boolean is_approver) {
		super("hwws_fmogettimecard", is_approver);
	}
}
