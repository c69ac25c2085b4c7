/*
 * Loads and holds the attendance-workflow configuration for the logged user: the user's own
 * settings record, a workflow group manager limited to the attendance module, and one company
 * configuration for each company reached through managed groups or the current employee.
 * loadConfig fills these three fields in that order and stops at the first error, calling
 * invalidate so that callers find no partly loaded state. The other methods read this shared state
 * to answer approver permission questions, build date ranges for download and navigation, choose a
 * web-service behaviour flag and set attachment size limits. Methods that call wf_groups_mgr
 * without a null check (factoryMyTargets, getApprovLevel, the full-remote branch of
 * getNavigationInfoRange) need a successful load first.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest.WorkflowModule;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.HRWorkflowGroupsMgr;
import com.renvalor.hrobjects.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRModuleConfigHRW extends HRModuleConfig
{
	/**
	 * How far before the first day of the current month a normalized download range may start, in
	 * months.
	 */
	public static final int MAX_BACKWARD_MONTHS = 18;

	protected HRUserConfigHRW user_config;
	protected HRWorkflowGroupsMgr wf_groups_mgr;
	protected Map<String, HRCompanyConfigHRW> company_configs;

	/**
	 * Clears all three loaded fields together, so a failed load leaves nothing half set; the
	 * null-checking readers below then answer null or false.
	 */
	@Override
	public void invalidate()
	{
		user_config = null;
		wf_groups_mgr = null;
		company_configs = null;
	}

	@Override
	protected void loadConfig(errorInfo stop_error_info)
	{
		// Only the attendance module is handed to the workflow group manager.
		List<WorkflowModule> modules = Collections.singletonList(WorkflowModule.WF_Attendance);

		user_config = new HRUserConfigHRW();
		user_config.emptyValues();
		user_config.setUserId(logged_user.getUserId());
		// Only the error state decides whether loading goes on; the lookup's boolean result is not
		// read here.
		user_config.getByPrimaryKey(stop_error_info);
		if (!stop_error_info.isAllOk())
		{
			invalidate();
			return;
		}

		wf_groups_mgr = new HRWorkflowGroupsMgr();
		wf_groups_mgr.initialize(logged_user.getUserId(), modules, stop_error_info);
		if (!stop_error_info.isAllOk())
		{
			invalidate();
			return;
		}

		/* --------------------------------------------------------------------------------------------
		 * Companies configuration.
		 * Loads all required companies configurations based on workflow configuration and current
		 * employee identifier.
		 * -------------------------------------------------------------------------------------------- */
		List<String> company_ids = new ArrayList<String>();
		// The company list can hold the same id twice, from a managed group and from the current
		// employee; the map below keeps one entry per id, with the later lookup overwriting the
		// earlier.
		if (wf_groups_mgr.hasManagedGroups(null))
			company_ids.addAll(wf_groups_mgr.getCompanyIds(null));
		if (isValidCurrentEmpIdent())
			company_ids.add(getCurrentEmpIdent().getCompanyId());

		company_configs = new HashMap<String, HRCompanyConfigHRW>();
		for (String company_id : company_ids)
		{
			HRCompanyConfigHRW company_config = new HRCompanyConfigHRW();
			company_config.setCompanyId(company_id);
			// found is false when no row matches; both a lookup error and a missing company leave
			// the loop, and the error check after the loop then clears every field.
			boolean found = company_config.getByPrimaryKey(stop_error_info);
			if (!stop_error_info.isAllOk())
				break;

			if (!found)
			{
				errorItem err = new errorItem();
				err.setNativeErrorMessageIdWithParams(R.string.company_not_found, HRCompanyConfigHRW.getTableNameSTATIC(), company_id);
				stop_error_info.addError(err);
				break;
			}

			company_configs.put(company_id, company_config);
		}

		if (!stop_error_info.isAllOk())
		{
			invalidate();
			return;
		}

		// Reached only when every step above succeeded, because it reads company_configs.
		initAttachmentsHandlerManager();
	}

	private void initAttachmentsHandlerManager()
	{
		// Subclasses can turn this off; here it always passes.
		if (!hasAttachmentsContext()) return;
		if (getLoggedPersonInfo() == null || getLoggedPersonInfo().getCompanyInfo() == null) return;

		HRCompanyConfigHRW company_config = getCompanyConfigHRW(getLoggedPersonInfo().getCompanyInfo().getCompanyId());
		if (company_config == null) return;

		// Limit in KB: 1024 unless the company sets a value from 1 to 1023, e.g. 500 gives "500KB"
		// while 0 or 2048 give "1024KB".
		int max_size_attach = 1024;
		if (company_config.getMaxSizeAttach() > 0 && company_config.getMaxSizeAttach() < 1024)
			max_size_attach = company_config.getMaxSizeAttach();

		String max_size = max_size_attach + "KB";
		// Image and PDF handlers are both enabled under the same context and get the same size
		// limit.
		AttachmentHandlerManager.get()
				.setEnabled(getAttachmentsContext(), "image")
				.setEnabled(getAttachmentsContext(), "pdf");
		AttachmentHandlerManager.get().setString(getAttachmentsContext(), "image", "max_size", max_size);
		AttachmentHandlerManager.get().setString(getAttachmentsContext(), "pdf", "max_size", max_size);
	}

	public HRWorkflowGroupsMgr getWfGroupsMgr()
	{
		return wf_groups_mgr;
	}

	public HRUserConfigHRW getUserConfig()
	{
		return user_config;
	}

	public HRCompanyConfigHRW getCompanyConfigHRW(String company_id)
	{
		// Null both before a successful load and for a company that was not loaded.
		return company_configs != null && company_configs.containsKey(company_id) ? company_configs.get(company_id) : null;
	}

	/**
	 * Always false when consider_workflow_config is false; otherwise true only when the attendance
	 * module covers more than one company.
	 */
	public boolean hasMultipleCompanies(boolean consider_workflow_config)
	{
		boolean result = false;
		if (consider_workflow_config)
			result = wf_groups_mgr != null && wf_groups_mgr.getCompanyIds(WorkflowModule.WF_Attendance).size() > 1;

		return result;
	}

	/**
	 * Checks whether the current logged-in user is assigned to at least one
	 * workflow group as an approver.
	 *
	 * @return true if the user is an approver, false otherwise
	 */
	public boolean isApprover(WorkflowModule module)
	{
		return wf_groups_mgr != null && wf_groups_mgr.hasManagedGroups(module);
	}

	/**
	 * The four approver flags come straight from the user record and are all false when it is not
	 * loaded.
	 */
	public boolean approverViewAllRequests()
	{
		return user_config != null ? user_config.view_managed_requests : false;
	}

	public boolean approverAllowNewRequest()
	{
		return user_config != null ? user_config.allow_on_behalf_requests : false;
	}

	public boolean approverViewTotalizers()
	{
		return user_config != null ? user_config.view_managed_totalizers : false;
	}

	public boolean approverViewTimecards()
	{
		return user_config != null ? user_config.view_managed_timecards : false;
	}

	/**
	 * Sorting by the idents' text form gives the targets a stable order across calls.
	 */
	public HRTargetsHRW factoryMyTargets(WorkflowModule module, IHRDateRange reference_range)
	{
		List<IHRWorkflowGroupIdent> groups = wf_groups_mgr.getManagedGroups(module, reference_range).getIdents();
		Collections.sort(groups, new Comparator<IHRWorkflowGroupIdent>()
		{
			@Override
			public int compare(IHRWorkflowGroupIdent o1, IHRWorkflowGroupIdent o2)
			{
				return o1.toString().compareTo(o2.toString());
			}
		});

		return HRTargetsHRW.factoryByGroups(groups);
	}

	/**
	 * With force_check false no lookup happens and 0 is returned; otherwise a level below 1 from
	 * the manager, e.g. 0, records an error and comes back as -1.
	 */
	public int getApprovLevel(IHREmpIdent emp_ident, WorkflowModule module, String process_id, IHRDate ref_date, boolean force_check, errorInfo stop_error_info)
	{
		final int r_no_level = -1;

		int result = 0;
		if (force_check)
		{
			result = wf_groups_mgr.getApprovLevel(emp_ident, module, process_id, ref_date);
			if (result < 1)
			{
				/* ---------------------------------------------------------------------------------
				 * Insufficient approval level (probably absent).
				 * --------------------------------------------------------------------------------- */
				errorItem err = new errorItem();
				err.setNativeErrorMessageIdWithParams(R.string.missing_workflow_process_for_user_error, emp_ident.toString(), module.getHRcode(), process_id);
				stop_error_info.addError(err);
				result = r_no_level;
			}
		}

		return result;
	}

	/**
	 * The returned range is the same object as range_req, so the setters below change the caller's
	 * range too.
	 */
	public IHRDateRange getNormalizedDownloadRange(IHRDateRange range_req, boolean historical_search)
	{
		IHRDateRange range_consolidated = range_req;

		/* -----------------------------------------------------------------------------------------
		 * Consolidates the range to allow offline navigation.
		 * When the range contains today, it is widened from the current month up to the end of
		 * the next year.
		 * ----------------------------------------------------------------------------------------- */
		if (range_consolidated.containsDate(HRDate.today()))
		{
			/* -------------------------------------------------------------------------------------
			 * The start date is moved back to the first day of the current month at the latest.
			 * ------------------------------------------------------------------------------------- */
			if (range_consolidated.getStartDate().after(HRDate.today().getFirstDayOfMonth()))
				range_consolidated.setStartDate(HRDate.today().getFirstDayOfMonth());

			/* -------------------------------------------------------------------------------------
			 * The end date is extended to the end of the next year.
			 * ------------------------------------------------------------------------------------- */
			range_consolidated.setEndDate(new HRDate(HRDate.today().getYear() + 1, 12, 31));
		}

		/* ---------------------------------------------------------------------------------------------
		 * If any searched range goes beyond the maximum backward allowed range, we move both start
		 * and end up to the limit.
		 * --------------------------------------------------------------------------------------------- */
		IHRDate back_limit_date = HRDate.today().getFirstDayOfMonth().addMonths(-1 * MAX_BACKWARD_MONTHS);
		// The limit is the first day of the month 18 months before the current month; a range
		// lying entirely before it shrinks to that single month.
		if (range_consolidated.getStartDate().before(back_limit_date))
			range_consolidated.setStartDate(back_limit_date);
		if (range_consolidated.getEndDate().before(back_limit_date))
			range_consolidated.setEndDate(back_limit_date.getLastDayOfMonth());

		return range_consolidated;
	}

	/**
	 * Full remote takes the widest window among the attendance companies whose config is loaded,
	 * e.g. windows 3 and 6 give 6; otherwise the current employee's company is used, and 0 when
	 * neither applies.
	 */
	public IHRDateRange getNavigationInfoRange(boolean is_full_remote)
	{
		int months_window = 0;
		if (is_full_remote)
		{
			List<String> company_ids = wf_groups_mgr.getCompanyIds(WorkflowModule.WF_Attendance);
			for (String company_id : company_ids)
			{
				HRCompanyConfigHRW local_config = getCompanyConfigHRW(company_id);
				if (local_config != null)
					months_window = Math.max(months_window, local_config.getMonthsWindow());
			}
		}
		else if (isValidCurrentEmpIdent())
		{
			HRCompanyConfigHRW local_config = getCompanyConfigHRW(getCurrentEmpIdent().getCompanyId());
			if (local_config != null)
				months_window = local_config.getMonthsWindow();
		}

		return calculateNavigationInfoRange(months_window);
	}

	/**
	 * The range starts on the first of the month months_window months back, so 0 starts it this
	 * month, and it always ends on 31 December of next year.
	 */
	private IHRDateRange calculateNavigationInfoRange(int months_window)
	{
		IHRDate start_date = HRDate.today().getFirstDayOfMonth();
		start_date = start_date.addMonths(months_window * -1);

		HRDate end_date = new HRDate(HRDate.today().getYear() + 1, 12, 31);

		return new HRDateRange(start_date, end_date);
	}

	public IHRDateRange getNavigationInfoEmployeeRange(IHREmpIdent emp_iden)
	{
		HRCompanyConfigHRW local_config = getCompanyConfigHRW(emp_iden.getCompanyId());
		// An employee whose company config was not loaded gets a window of 0.
		int months_window = local_config != null ? local_config.getMonthsWindow() : 0;

		return calculateNavigationInfoRange(months_window);
	}

	public boolean allowTimelineAnomaliesMergingSelection()
	{
		/* -----------------------------------------------------------------------------------------
		 * Defines if the Anomalies Timeline allows merging the selection of the Justification row
		 * and Justification elements.
		 * ----------------------------------------------------------------------------------------- */
		return false;
	}

	public long getMaxUploadCapacity()
	{
		// -1 is passed as the default when the user value is absent.
		return getUserValueLong("max_upload_capacity", -1);
	}

	public static IHRDateTime calculateWorkflowTimelineItemDateTimeReference(IHRDate logic_date, IHRSpecializedTime timing)
	{
		/* -------------------------------------------------------------------------------------------------------
		 * Adds a time to the logical date so that the resulting datetime falls within the workflow ranges
		 * defined by the timing.
		 * ------------------------------------------------------------------------------------------------------- */
		HRTime additional_time = HRTime.zero();
		// Without timing the logical date gets a zero time; otherwise one of three HRTime values
		// is built, depending on whether the timing is pre, post or neither.
		if (timing != null)
		{
			if (timing.isPreNot())
				additional_time = new HRTime(0, 0, timing.getHour() + 1);
			else if (timing.isPostNot())
				additional_time = new HRTime(23, 59, timing.getHour() + 31);
			else
				additional_time = new HRTime(timing.getHour(), timing.getMinute(), 33);
		}

		return logic_date.addTime(additional_time);
	}

	/**
	 * The two values returned by the HRWS behaviour methods below.
	 */
	public static final String P_BEHAVIOUR_ALL = "";
	public static final String P_BEHAVIOUR_TODO = "TODO";

	/**
	 * Source-only marker with no members; it is not kept at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface WebServiceBehaviourParameter
	{
	}

	public String HRWS_HRW_GetReasons_BEHAVIOUR(boolean from_dropdown)
	{
		/* -------------------------------------------------------------------------------------------
		 * When searching from the employee dropdown and the approver cannot create new requests,
		 * only TODO reasons are retrieved; otherwise all reasons are retrieved.
		 * ------------------------------------------------------------------------------------------- */
		return !from_dropdown || approverAllowNewRequest() ? P_BEHAVIOUR_ALL : P_BEHAVIOUR_TODO;
	}

	public String HRWS_HRW_GetRequests_Approver_BEHAVIOUR()
	{
		return !approverViewAllRequests() ? P_BEHAVIOUR_TODO : P_BEHAVIOUR_ALL;
	}

	public String HRWS_HRW_GetTimecard_BEHAVIOUR(boolean from_dropdown)
	{
		/* -------------------------------------------------------------------------------------------
		 * When searching from the employee dropdown, if the approver can neither view other
		 * employees timecards nor enter on-behalf requests, the WebService is forced to TODO.
		 *
		 * All other searches are served according to the GetTimecard WebService std configurations.
		 * ------------------------------------------------------------------------------------------- */
		return !from_dropdown || approverViewTimecards() ? P_BEHAVIOUR_ALL : (!approverAllowNewRequest() ? P_BEHAVIOUR_TODO : P_BEHAVIOUR_ALL);
	}

	/**
	 * Key under which the attachment handler settings are stored; the approver subclass supplies
	 * its own.
	 */
	protected String getAttachmentsContext()
	{
		return "HRW_request_user";
	}

	protected boolean hasAttachmentsContext()
	{
		return true;
	}


}
