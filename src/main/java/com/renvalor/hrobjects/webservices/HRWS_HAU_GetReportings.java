package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads the user's safety reportings (array "reportings") from the audit web application.
 */
public class HRWS_HAU_GetReportings extends HRWebServiceMobile {

	public HRWS_HAU_GetReportings() {
		super(HRWebApplication.HAU, "hiws_fmogetreportings");
	}
}
