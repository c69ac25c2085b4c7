package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads the car fleet events of the user's cars in a period: refuels, readings, services, deadlines, accidents, failures, fines, tolls, bookings, permits, documents and consumptions.
 * The download unit's processor (DataTablesProcessorHCF) stores the reply.
 */
public class HRWS_HCF_GetCarFleetData extends HRWebServiceMobileCrc {

	public HRWS_HCF_GetCarFleetData() {
		super(HRWebApplication.HCF, "hcws_fmogetcarfleetdata");
	}

	@Override
	protected void ProcessChangedData(errorInfo err) {
	}
}
