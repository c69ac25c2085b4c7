package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.GTL.IHRLockedStatus;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

import org.json.JSONException;

/**
 * Locks or unlocks the teamwork diary of the target employees for the user (routine
 * htws_fmolockemployeestmw): array "locks" of {company_id, emp_id, user_id, is_locked}, the lock
 * state of each target afterwards.
 */
public class HRWS_GTL_LockEmployeesTMW extends HRWebServiceMobile {
	public static final String pACTION = "pACTION";

	public HRWS_GTL_LockEmployeesTMW() {
		super(HRWebApplication.GTL, "htws_fmolockemployeestmw");
	}

	/** The employees and what to do with their lock. */
	public void addParameterInjector(HRTargetsHRW targets, IHRLockedStatus.Action action) throws JSONException {
		addParameterInjector();
		p_targets = targets.serializeToWebService(HRWebApplication.GTL);
		p_str_1 = action.name();
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		PushParameter(HRWS_GTL_GetReasonListTMW.pTARGETS, p_targets);
		PushParameter(pACTION, p_str_1);
	}
}
