package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads the cars the user may book in a period and the garages they stand at.
 * The download unit's processor (DataTablesProcessorHCF) stores the reply.
 */
public class HRWS_HCF_GetCarFleetUserAvailability extends HRWebServiceMobileCrc {

	public HRWS_HCF_GetCarFleetUserAvailability() {
		super(HRWebApplication.HCF, "hcws_fmogetuseravailability");
	}

	@Override
	protected void ProcessChangedData(errorInfo err) {
	}
}
