package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Downloads the entities (job orders, cost centers, entities 3..20) an employee can stamp on in a
 * date range: one array "e_&lt;type&gt;" per entity type.
 */
public class HRWS_GTL_GetEntities extends HRWebServiceMobile {
	public static final String pIDCOMPANY = "pIDCOMPANY";
	public static final String pIDEMPLOY = "pIDEMPLOY";

	public HRWS_GTL_GetEntities(IHREmpIdent emp_ident) {
		super(HRWebApplication.GTL, "htws_fmogetentities");
		p_company_id = emp_ident.getCompanyId();
		p_emp_id = emp_ident.getEmpId();
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(pIDCOMPANY, p_company_id);
		PushParameter(pIDEMPLOY, p_emp_id);
	}
}
