package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Downloads the user's canteen reservations of a period with the dishes of their menus (routine
 * hmws_fmogetreservations); HRwsHM3GetReservationsParser stores them.
 */
public class HRwsHM3GetReservationsClient extends HRWebServiceMobile {

	public HRwsHM3GetReservationsClient() {
		super(HRWebApplication.HM3, "hmws_fmogetreservations");
	}

	@Override
	protected int getExecutionStringRes() {
		return 0;
	}

	@Override
	protected int getProcessStringRes() {
		return 0;
	}
}
