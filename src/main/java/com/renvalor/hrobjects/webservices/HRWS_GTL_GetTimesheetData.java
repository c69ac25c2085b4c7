package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads an employee's timesheet in a date range: arrays "timesheet" (rows), "days" and
 * "attendances".
 */
public class HRWS_GTL_GetTimesheetData extends HRWebServiceMobile {

	public HRWS_GTL_GetTimesheetData() {
		super(HRWebApplication.GTL, "htws_fmogettimesheetdata");
	}

	/** The employee and the period of the timesheet asked for. */
	public void addParameterInjector(IHREmpIdent emp_ident, IHRDateRange range) {
		addParameterInjector();
		p_company_id = emp_ident.getCompanyId();
		p_emp_id = emp_ident.getEmpId();
		addParameterInjector(range);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(HRWS_GTL_GetEntities.pIDCOMPANY, p_company_id);
		PushParameter(HRWS_GTL_GetEntities.pIDEMPLOY, p_emp_id);
	}
}
