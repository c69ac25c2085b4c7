/*
 * Publishes one HUT planning period and writes the outcome back to the plan record. PrepareCall
 * must run first: it stores the plan and sync context, or skips execution when no plan is given,
 * then delegates to the base PrepareCall. PushCallParameters sends the company, scheduling group,
 * date range and the three pending flags at indices 0 to 2. ProcessChangedData either marks the
 * plan in error with the server's message or copies each pending flag into its published status,
 * and then saves the plan.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HUT.HRPlanningPublishedHUT;

public class HRWS_HUT_PublishPlan_OLD extends HRWebServiceMobileCrc {

	public static final String JSON_SCHEDULING_GROUP_ID = "pIDDEPT";
	public static final String JSON_COMPANY_ID = "pIDCOMPANY";
	public static final String JSON_START_DATE = "pDTSTARTVL";
	public static final String JSON_END_DATE = "pDTENDVL";
	public static final String JSON_PUBLISH_OPERATORS = "pPUBLISH_OPERATORS";
	public static final String JSON_PUBLISH_ATTENDANCE = "pPUBLISH_ATTENDANCE";
	public static final String JSON_PUBLISH_TIMESHEET = "pPUBLISH_TIMESHEET";

	private HRPlanningPublishedHUT plan = null;

	public HRWS_HUT_PublishPlan_OLD() {
		super(HRWebApplication.HUT, "huws_fmopublperiod");
		bypass_ko = true;
	}

	/**
	 * When err already holds an error, neither plan nor syncx is set, but the base PrepareCall
	 * still runs.
	 */
	public void PrepareCall(HRPlanningPublishedHUT plan, DbSyncContext syncx, errorInfo err) {
		if (err.isAllOk()) {
			try {
				if (plan != null)
					this.plan = plan;
				else this.SkipExecution();
			} catch(Exception e) { err.addError(QualifyException(e)); }
			setSyncx(syncx);
		}
		super.PrepareCall(err);
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		// Requires PrepareCall to have stored a plan; without one, execution has been skipped.
		PushParameter(JSON_COMPANY_ID, plan.getCompanyId());
		PushParameter(JSON_SCHEDULING_GROUP_ID, plan.getSchdGroupId());
		PushParameter(JSON_START_DATE, plan.getStartDate());
		PushParameter(JSON_END_DATE, plan.getEndDate());
		PushParameter(JSON_PUBLISH_OPERATORS, plan.getPublishedPending(0));
		PushParameter(JSON_PUBLISH_ATTENDANCE, plan.getPublishedPending(1));
		PushParameter(JSON_PUBLISH_TIMESHEET, plan.getPublishedPending(2));
	}

	@Override
	protected void ProcessChangedData(errorInfo err) throws Exception {
		if (err.isAllOk() && plan != null) {
			// On a KO response the plan gets errors true, warnings false, the server's formatted
			// message as infos and local modified -2.
			if (getResponseObject().KO()) {
				plan.setHasWarnings(false);
				plan.setHasErrors(true);
				plan.setInfos(getResponseObject().getFormattedErrorMessage());
				plan.setLocalModified((short) -2);
			}
			else {
				// All three pending flags are read before any status is written, then local
				// modified is reset to 0.
				boolean publish0 = plan.getPublishedPending(0);
				boolean publish1 = plan.getPublishedPending(1);
				boolean publish2 = plan.getPublishedPending(2);
				plan.setPublishedStatus(0, publish0);
				plan.setPublishedStatus(1, publish1);
				plan.setPublishedStatus(2, publish2);
				plan.setLocalModified((short) 0);
			}
			plan.doReplace(err);
		}
	}

	/**
	 * Builds a message such as "(sync): 12 - text" from context "sync", code 12 and description
	 * "text"; an empty or null context and a code of 0 or less are left out.
	 */
	private String ErrorMessage(String context, int code, String description) {
		StringBuilder sb = new StringBuilder();
		if (context != null && context.length() > 0)
			sb.append("(").append(context).append("): ");
		if (code > 0)
			sb.append(code).append(" - ");
		sb.append(description);
		return sb.toString();
	}

}
