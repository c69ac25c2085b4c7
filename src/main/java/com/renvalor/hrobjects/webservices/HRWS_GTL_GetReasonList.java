package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads the reasons an employee may book timesheet hours with: array "reasons" of
 * {code, descr, type}.
 */
public class HRWS_GTL_GetReasonList extends HRWebServiceMobile {
	public static final String JSON_REASONS = "reasons";

	public HRWS_GTL_GetReasonList(IHREmpIdent emp_ident) {
		super(HRWebApplication.GTL, "htws_fmogetreasonlist");
		p_company_id = emp_ident.getCompanyId();
		p_emp_id = emp_ident.getEmpId();
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(HRWS_GTL_GetEntities.pIDCOMPANY, p_company_id);
		PushParameter(HRWS_GTL_GetEntities.pIDEMPLOY, p_emp_id);
	}
}
