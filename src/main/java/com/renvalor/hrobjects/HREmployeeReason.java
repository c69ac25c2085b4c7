/*
 * Holds one reason's settings as offered to one employee and stores them as a row of the local
 * employee_hr_reasons table, keyed by company id, employee id and reason id. Web-service JSON and
 * protobuf payloads fill it through the fromWebServiceValues and fromProto methods, and each
 * method sets only the fields its own payload carries. The bind methods fill the placeholders of
 * the SQL strings at the end of the class, and getDbValues reads columns in their select order, so
 * positions in both must stay in step. Static helpers list one employee's reasons for one
 * timesheet usage and delete stale allowance rows after a sync.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReason;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.gtl.HrGtlData;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Two instances are equal when the key triple matches, and hashCode hashes the same three fields,
 * so instances can serve as set or map keys; none of the other persisted columns play any part in
 * identity.
 */
public class HREmployeeReason
extends
		DbSyncableDao
implements
 IHREmployeeReason   
  {

	/**
	 * Keys looked up in web-service JSON objects. The GTL and HRW suffixes separate names that
	 * differ between the two services for the same field; for example, the description is read
	 * from descr in GTL payloads and from description in HRW ones.
	 */
	public static final String JSON_allow_daily_interval = "ok_interval";
	public static final String JSON_allow_half_day = "ok_half_day";
	public static final String JSON_allow_long_interval = "ok_long_interval";
	public static final String JSON_allow_post_not = "ok_post_not";
	public static final String JSON_allow_pre_not = "ok_pre_not";
	public static final String JSON_allow_recurring_interval = "ok_recurring_interval";
	public static final String JSON_allow_whole_day = "ok_whole_day";
	public static final String JSON_check_daily_unique = "check_unique";
	public static final String JSON_check_hours_overlaps = "check_overlap";
	public static final String JSON_company_id_HRW = "company_id";
	public static final String JSON_description_GTL = "descr";
	public static final String JSON_description_HRW = "description";
	public static final String JSON_employee_id_HRW = "employee_id";
	public static final String JSON_enabled = "enabled";
	public static final String JSON_is_cause_fiscal_code = "cf_causes";
	public static final String JSON_listed_causes = "listed_causes";
	public static final String JSON_mandatory_cause_reject = "mandatory_cause_reject";
	public static final String JSON_mandatory_cause_send = "mandatory_cause_send";
	/**
	 * The change-shift, missing-stamp and overtime variants all resolve to the same key string,
	 * while the justification payload uses mandatory_cause_send. Each constant is read by a
	 * different parser, so renaming one constant affects only that parser, but changing its string
	 * changes the key that parser looks up.
	 */
	public static final String JSON_mandatory_cause_send_changeshift = "mandatory_cause";
	public static final String JSON_mandatory_cause_send_missingstamp = "mandatory_cause";
	public static final String JSON_mandatory_cause_send_overtime = "mandatory_cause";
	public static final String JSON_missingstamp_allow_future = "allow_future";
	public static final String JSON_notes = "notes";
	public static final String JSON_overtime_check_type = "control_mode";
	public static final String JSON_overtime_has_wizard = "wizard_mode";
	public static final String JSON_overtime_selection_items = "partial_selection";
	public static final String JSON_reason_id_GTL = "code";
	public static final String JSON_reason_id_HRW = "reason_id";
	public static final String JSON_reason_type_id = "reason_type_id";
	public static final String JSON_source_description = "source_desc";
	public static final String JSON_target_description = "target_desc";
	public static final String JSON_timesheet_usage_GTL = "type";
	public static final String JSON_timesheet_usage_HRW = "timesheet_usage";
	public static final String JSON_view_order = "order_by";
	public static final String JSON_workflow_process_id = "process_id";
	public static final String JSON_workflow_usage_justifications_OLD = "data_type";
	/**
	 * The type and typems keys are passed together to calculateWorkflowUsageByDownloadFields. Type
	 * reuses the same string as JSON_timesheet_usage_GTL, but the two are read from different
	 * payloads.
	 */
	public static final String JSON_workflow_usage_justifications_type = "type";
	public static final String JSON_workflow_usage_justifications_type_ms = "typems";
	
	/**
	 * These first three fields form the primary key used by every by-key SQL string, by equals, by
	 * hashCode and by getItemIdentityValue; emptyValues leaves them untouched.
	 */
	protected String company_id;
	protected String emp_id;
	protected String hr_reason_id;
	protected String description; 
	protected String workflow_process_id; 
	/**
	 * Stored through getHRcode and read back through fromHRCode, so each enum value must
	 * round-trip through its HR code. emptyValues sets NONE, and the bind methods call methods on
	 * it, so it must not be null when a row is written.
	 */
	protected IHRReason.TimesheetUsage timesheet_usage; 
	/**
	 * Stored as its app code. Justification payloads derive it from type and typems, other
	 * payloads set a fixed value, and the missing-stamp parsers set it only when the payload marks
	 * the reason as enabled.
	 */
	protected IHRReason.WorkflowUsage workflow_usage; 
	protected String reason_type_id; 
	protected String notes; 
	protected boolean allow_pre_not; 
	protected boolean allow_post_not; 
	protected boolean allow_whole_day; 
	protected boolean allow_half_day; 
	protected boolean allow_daily_interval; 
	protected boolean allow_recurring_interval; 
	protected boolean allow_long_interval; 
	protected boolean check_hours_overlaps; 
	protected boolean check_daily_unique; 
	protected boolean mandatory_cause_send; 
	protected boolean mandatory_cause_approve; 
	protected boolean mandatory_cause_reject; 
	protected boolean mandatory_approver; 
	protected boolean mandatory_joborder; 
	protected boolean is_cause_fiscal_code; 
	/**
	 * Read from order_by in JSON or from getOrderBy in proto; it is 0 after emptyValues.
	 */
	protected int view_order; 
	protected boolean missingstamp_allow_future; 
	protected boolean overtime_has_wizard; 
	/**
	 * Converted from the HRW code with fromHRcodeHRW on download, but persisted and reloaded
	 * through the app code, so both mappings must agree on every value.
	 */
	protected IHRReason.OvertimeCheckType overtime_check_type; 
	/**
	 * Number of items for partial selection, taken from partial_selection in JSON or from
	 * getPartialSelectionCount in proto.
	 */
	protected int overtime_selection_items; 
	protected boolean listed_causes; 
	protected String plantb_id; 
	protected String presgrp_id; 
	protected String group_id; 
	protected String selfld_id; 
	/**
	 * Holds 0 to 3 as produced by calculateCancelStatus from the letters N, S, D and A; any other
	 * letter also gives 0.
	 */
	protected int cancel_activ_req_status; 
	/**
	 * Holds 0 to 3 as produced by calculateCancelStatus from the letters N, S, C and R; any other
	 * letter also gives 0.
	 */
	protected int cancel_activ_user_type; 
	protected String cancel_process_id; 
	protected String cause_id; 
	protected boolean is_auto_approved; 
	protected boolean has_attachments; 
	protected String attachments_handling_id; 
	/**
	 * These three are set only by the missing-stamp proto parser; every other payload leaves them
	 * at their previous values, which are 0 and false after emptyValues.
	 */
	protected int missingstamp_def_requests_count; 
	protected int missingstamp_max_requests; 
	protected boolean missingstamp_has_distinct_additional_data; 

	/**
	 * Must equal the number of columns in the select, insert and replace strings, which is 45 with
	 * sync_stamp last. Adding a column means changing, together, this count, every SQL string,
	 * bindAllColumns, bindForFullUpdate, getDbValues and emptyValues.
	 */
	public int getFieldCount()
    {
	    return HREmployeeReason.getFieldCountSTATIC();
    }

    @Override
	public String getTableName()
    {
	    return HREmployeeReason.getTableNameSTATIC();
    }

    @Override
	public String getSelectString()
    {
    	return HREmployeeReason.getSelectStringSTATIC();
    }
    
@Override
	public String getCompanyId()
	{
	    return company_id;
	}
	public void setCompanyId(String in_company_id)
	{
	    company_id = in_company_id;
	}
	
@Override
	public String getEmpId()
	{
	    return emp_id;
	}
	public void setEmpId(String in_emp_id)
	{
	    emp_id = in_emp_id;
	}
	
@Override
	public String getHrReasonId()
	{
	    return hr_reason_id;
	}
	public void setHrReasonId(String in_hr_reason_id)
	{
	    hr_reason_id = in_hr_reason_id;
	}
	
@Override
	public String getDescription()
	{
	    return description;
	}
	public void setDescription(String in_description)
	{
	    description = in_description;
	}

	/**
	 * A null argument becomes an empty string, so the parsers that call this method never leave
	 * description null. Any other text passes through StringUtilities.capitalize.
	 */
	public void setNormalizedDescription(String in_description) {
		if (in_description != null)
			this.description = StringUtilities.capitalize(in_description);
		else
			this.description = "";
	}
	
/**
 * Apart from the reserved missing-stamp id, this returns the stored description unchanged; it also
 * supplies the text for getItemViewTitle and getItemViewShortTitle.
 */
@Override
	public String getDescription(Context context)
	{
		// pseudo-reason used for missing stamps gets a localized description
		if (StringUtilities.Equal(hr_reason_id, "~~~~MS~~~~"))
			return context.getResources().getString(R.string.employee_reason_missing_stamp);
		else
	    return description;
	}
	public String getWorkflowProcessId()
	{
	    return workflow_process_id;
	}
	public void setWorkflowProcessId(String in_workflow_process_id)
	{
	    workflow_process_id = in_workflow_process_id;
	}
	
	public IHRReason.TimesheetUsage getTimesheetUsage()
		{
		    return timesheet_usage;
		}
		public void setTimesheetUsage(IHRReason.TimesheetUsage in_timesheet_usage)
		{
		    timesheet_usage = in_timesheet_usage;
		}
	
@Override
	public IHRReason.WorkflowUsage getWorkflowUsage()
	{
	    return workflow_usage;
	}
	public void setWorkflowUsage(IHRReason.WorkflowUsage in_workflow_usage)
	{
	    workflow_usage = in_workflow_usage;
	}
	public String getReasonTypeId()
	{
	    return reason_type_id;
	}
	public void setReasonTypeId(String in_reason_type_id)
	{
	    reason_type_id = in_reason_type_id;
	}
	
	public String getNotes()
	{
	    return notes;
	}
	public void setNotes(String in_notes)
	{
	    notes = in_notes;
	}
	public boolean getAllowPreNot()
	{
	    return allow_pre_not;
	}
	public void setAllowPreNot(boolean in_allow_pre_not)
	{
	    allow_pre_not = in_allow_pre_not;
	}
	
	public boolean getAllowPostNot()
	{
	    return allow_post_not;
	}
	public void setAllowPostNot(boolean in_allow_post_not)
	{
	    allow_post_not = in_allow_post_not;
	}
	
	public boolean getAllowWholeDay()
	{
	    return allow_whole_day;
	}
	public void setAllowWholeDay(boolean in_allow_whole_day)
	{
	    allow_whole_day = in_allow_whole_day;
	}
	
	public boolean getAllowHalfDay()
	{
	    return allow_half_day;
	}
	public void setAllowHalfDay(boolean in_allow_half_day)
	{
	    allow_half_day = in_allow_half_day;
	}
	
	public boolean getAllowDailyInterval()
	{
	    return allow_daily_interval;
	}
	public void setAllowDailyInterval(boolean in_allow_daily_interval)
	{
	    allow_daily_interval = in_allow_daily_interval;
	}
	
	public boolean getAllowRecurringInterval()
	{
	    return allow_recurring_interval;
	}
	public void setAllowRecurringInterval(boolean in_allow_recurring_interval)
	{
	    allow_recurring_interval = in_allow_recurring_interval;
	}
	
	public boolean getAllowLongInterval()
	{
	    return allow_long_interval;
	}
	public void setAllowLongInterval(boolean in_allow_long_interval)
	{
	    allow_long_interval = in_allow_long_interval;
	}
	
	public boolean getCheckHoursOverlaps()
	{
	    return check_hours_overlaps;
	}
	public void setCheckHoursOverlaps(boolean in_check_hours_overlaps)
	{
	    check_hours_overlaps = in_check_hours_overlaps;
	}
	
	public boolean getCheckDailyUnique()
	{
	    return check_daily_unique;
	}
	public void setCheckDailyUnique(boolean in_check_daily_unique)
	{
	    check_daily_unique = in_check_daily_unique;
	}
	
	public boolean getMandatoryCauseSend()
	{
	    return mandatory_cause_send;
	}
	public void setMandatoryCauseSend(boolean in_mandatory_cause_send)
	{
	    mandatory_cause_send = in_mandatory_cause_send;
	}
	
	public boolean getMandatoryCauseApprove()
	{
	    return mandatory_cause_approve;
	}
	public void setMandatoryCauseApprove(boolean in_mandatory_cause_approve)
	{
	    mandatory_cause_approve = in_mandatory_cause_approve;
	}
	
	public boolean getMandatoryCauseReject()
	{
	    return mandatory_cause_reject;
	}
	public void setMandatoryCauseReject(boolean in_mandatory_cause_reject)
	{
	    mandatory_cause_reject = in_mandatory_cause_reject;
	}
	
	public boolean getMandatoryApprover()
	{
	    return mandatory_approver;
	}
	public void setMandatoryApprover(boolean in_mandatory_approver)
	{
	    mandatory_approver = in_mandatory_approver;
	}
	
	public boolean getMandatoryJoborder()
	{
	    return mandatory_joborder;
	}
	public void setMandatoryJoborder(boolean in_mandatory_joborder)
	{
	    mandatory_joborder = in_mandatory_joborder;
	}
	
	public boolean getIsCauseFiscalCode()
	{
	    return is_cause_fiscal_code;
	}
	public void setIsCauseFiscalCode(boolean in_is_cause_fiscal_code)
	{
	    is_cause_fiscal_code = in_is_cause_fiscal_code;
	}
	
@Override
	public int getViewOrder()
	{
	    return view_order;
	}
	public void setViewOrder(int in_view_order)
	{
	    view_order = in_view_order;
	}
	
	public boolean getMissingstampAllowFuture()
	{
	    return missingstamp_allow_future;
	}
	public void setMissingstampAllowFuture(boolean in_missingstamp_allow_future)
	{
	    missingstamp_allow_future = in_missingstamp_allow_future;
	}
	
	public boolean getOvertimeHasWizard()
	{
	    return overtime_has_wizard;
	}
	public void setOvertimeHasWizard(boolean in_overtime_has_wizard)
	{
	    overtime_has_wizard = in_overtime_has_wizard;
	}
	
	public IHRReason.OvertimeCheckType getOvertimeCheckType()
		{
		    return overtime_check_type;
		}
		public void setOvertimeCheckType(IHRReason.OvertimeCheckType in_overtime_check_type)
		{
		    overtime_check_type = in_overtime_check_type;
		}
	
	public int getOvertimeSelectionItems()
	{
	    return overtime_selection_items;
	}
	public void setOvertimeSelectionItems(int in_overtime_selection_items)
	{
	    overtime_selection_items = in_overtime_selection_items;
	}
	
	public boolean getListedCauses()
	{
	    return listed_causes;
	}
	public void setListedCauses(boolean in_listed_causes)
	{
	    listed_causes = in_listed_causes;
	}
	
	public String getPlantbId()
	{
	    return plantb_id;
	}
	public void setPlantbId(String in_plantb_id)
	{
	    plantb_id = in_plantb_id;
	}
	
	public String getPresgrpId()
	{
	    return presgrp_id;
	}
	public void setPresgrpId(String in_presgrp_id)
	{
	    presgrp_id = in_presgrp_id;
	}
	
	public String getGroupId()
	{
	    return group_id;
	}
	public void setGroupId(String in_group_id)
	{
	    group_id = in_group_id;
	}
	
	public String getSelfldId()
	{
	    return selfld_id;
	}
	public void setSelfldId(String in_selfld_id)
	{
	    selfld_id = in_selfld_id;
	}
	
	public int getCancelActivReqStatus()
	{
	    return cancel_activ_req_status;
	}
	public void setCancelActivReqStatus(int in_cancel_activ_req_status)
	{
	    cancel_activ_req_status = in_cancel_activ_req_status;
	}
	
	public int getCancelActivUserType()
	{
	    return cancel_activ_user_type;
	}
	public void setCancelActivUserType(int in_cancel_activ_user_type)
	{
	    cancel_activ_user_type = in_cancel_activ_user_type;
	}
	
	public String getCancelProcessId()
	{
	    return cancel_process_id;
	}
	public void setCancelProcessId(String in_cancel_process_id)
	{
	    cancel_process_id = in_cancel_process_id;
	}
	
	public String getCauseId()
	{
	    return cause_id;
	}
	public void setCauseId(String in_cause_id)
	{
	    cause_id = in_cause_id;
	}
	
	public boolean getIsAutoApproved()
	{
	    return is_auto_approved;
	}
	public void setIsAutoApproved(boolean in_is_auto_approved)
	{
	    is_auto_approved = in_is_auto_approved;
	}
	
	public boolean getHasAttachments()
	{
	    return has_attachments;
	}
	public void setHasAttachments(boolean in_has_attachments)
	{
	    has_attachments = in_has_attachments;
	}
	
	public String getAttachmentsHandlingId()
	{
	    return attachments_handling_id;
	}
	public void setAttachmentsHandlingId(String in_attachments_handling_id)
	{
	    attachments_handling_id = in_attachments_handling_id;
	}
	
	public int getMissingstampDefRequestsCount()
	{
	    return missingstamp_def_requests_count;
	}
	public void setMissingstampDefRequestsCount(int in_missingstamp_def_requests_count)
	{
	    missingstamp_def_requests_count = in_missingstamp_def_requests_count;
	}
	
	public int getMissingstampMaxRequests()
	{
	    return missingstamp_max_requests;
	}
	public void setMissingstampMaxRequests(int in_missingstamp_max_requests)
	{
	    missingstamp_max_requests = in_missingstamp_max_requests;
	}
	
	public boolean getMissingstampHasDistinctAdditionalData()
	{
	    return missingstamp_has_distinct_additional_data;
	}
	public void setMissingstampHasDistinctAdditionalData(boolean in_missingstamp_has_distinct_additional_data)
	{
	    missingstamp_has_distinct_additional_data = in_missingstamp_has_distinct_additional_data;
	}
	
	/**
	 * Binds all 45 columns at 1-based positions in the column order of getInsertString and
	 * getReplaceString, ending with sync_stamp at 45. timesheet_usage, workflow_usage and
	 * overtime_check_type are written as codes and must be non-null. Failures travel in err, not
	 * in the return value, which is always true.
	 */
	protected boolean   bindAllColumns(
		DbStatement        DbQry,
		errorInfo          err)
	 {
        DbQry
             .bind(company_id,   1, err)
             .bind(emp_id,   2, err)
             .bind(hr_reason_id,   3, err)
             .bind(description,   4, err)
             .bind(workflow_process_id,   5, err)
             .bind(timesheet_usage.getHRcode(),   6, err)
             .bind(workflow_usage.getAppCode(),   7, err)
             .bind(reason_type_id,   8, err)
             .bind(notes,   9, err)
             .bind(allow_pre_not,   10, err)
             .bind(allow_post_not,   11, err)
             .bind(allow_whole_day,  12, err)
             .bind(allow_half_day,  13, err)
             .bind(allow_daily_interval,  14, err)
             .bind(allow_recurring_interval,  15, err)
             .bind(allow_long_interval,  16, err)
             .bind(check_hours_overlaps,   17, err)
             .bind(check_daily_unique,   18, err)
             .bind(mandatory_cause_send,   19, err)
             .bind(mandatory_cause_approve,   20, err)
             .bind(mandatory_cause_reject,   21, err)
             .bind(mandatory_approver,   22, err)
             .bind(mandatory_joborder,   23, err)
             .bind(is_cause_fiscal_code,   24, err)
             .bind(view_order, 25, err)
             .bind(missingstamp_allow_future,   26, err)
             .bind(overtime_has_wizard,   27, err)
             .bind(overtime_check_type.getAppCode(),   28, err)
             .bind(overtime_selection_items, 29, err)
             .bind(listed_causes,   30, err)
             .bind(plantb_id,   31, err)
             .bind(presgrp_id,   32, err)
             .bind(group_id,   33, err)
             .bind(selfld_id,   34, err)
             .bind(cancel_activ_req_status, 35, err)
             .bind(cancel_activ_user_type, 36, err)
             .bind(cancel_process_id,   37, err)
             .bind(cause_id,   38, err)
             .bind(is_auto_approved,   39, err)
             .bind(has_attachments,   40, err)
             .bind(attachments_handling_id,   41, err)
             .bind(missingstamp_def_requests_count, 42, err)
             .bind(missingstamp_max_requests, 43, err)
             .bind(missingstamp_has_distinct_additional_data,   44, err)
             .bind(sync_stamp,  45, err)
             ;
		return true;
     }  /*  bindAllColumns       */
   
   /**
    * Binds the three key fields at 1-based positions in the key order of the placeholders in
    * getDeleteString and getExistenceQueryString: company first, then employee, then reason.
    */
   protected boolean   bindStatementByPrimaryKey(
        DbStatement        DbQry,
        errorInfo          err)
    {
        DbQry
                        .bind(company_id, 1, err)
                        .bind(emp_id, 2, err)
                        .bind(hr_reason_id, 3, err)
                        ;

      return true;
    }  /*    bindStatementByPrimaryKey   */
    
    /**
     * Binds the 42 set columns of getUpdateString at positions 1 to 42, then the key at 43 to 45
     * for its where clause. Because the key fields are absent from the set list, an update never
     * changes a row's identity. Example: view_order goes to position 22 here but to 25 in
     * bindAllColumns, because the three key columns move from the front to the back.
     */
    protected boolean   bindForFullUpdate(
          DbStatement         DbQry,
          errorInfo           err)
    {
        DbQry
              .bind(description,1, err)
              .bind(workflow_process_id,2, err)
              .bind(timesheet_usage.getHRcode(),3, err)
              .bind(workflow_usage.getAppCode(),4, err)
              .bind(reason_type_id,5, err)
              .bind(notes,6, err)
              .bind(allow_pre_not,7, err)
              .bind(allow_post_not,8, err)
              .bind(allow_whole_day,9, err)
              .bind(allow_half_day,10, err)
              .bind(allow_daily_interval,11, err)
              .bind(allow_recurring_interval,12, err)
              .bind(allow_long_interval,13, err)
              .bind(check_hours_overlaps,14, err)
              .bind(check_daily_unique,15, err)
              .bind(mandatory_cause_send,16, err)
              .bind(mandatory_cause_approve,17, err)
              .bind(mandatory_cause_reject,18, err)
              .bind(mandatory_approver,19, err)
              .bind(mandatory_joborder,20, err)
              .bind(is_cause_fiscal_code,21, err)
              .bind(view_order,22, err)
              .bind(missingstamp_allow_future,23, err)
              .bind(overtime_has_wizard,24, err)
              .bind(overtime_check_type.getAppCode(),25, err)
              .bind(overtime_selection_items,26, err)
              .bind(listed_causes,27, err)
              .bind(plantb_id,28, err)
              .bind(presgrp_id,29, err)
              .bind(group_id,30, err)
              .bind(selfld_id,31, err)
              .bind(cancel_activ_req_status,32, err)
              .bind(cancel_activ_user_type,33, err)
              .bind(cancel_process_id,34, err)
              .bind(cause_id,35, err)
              .bind(is_auto_approved,36, err)
              .bind(has_attachments,37, err)
              .bind(attachments_handling_id,38, err)
              .bind(missingstamp_def_requests_count,39, err)
              .bind(missingstamp_max_requests,40, err)
              .bind(missingstamp_has_distinct_additional_data,41, err)
              .bind(sync_stamp,42, err)
              .bind(company_id,43, err)
              .bind(emp_id,44, err)
              .bind(hr_reason_id,45, err)
              ;
      return true;
    }  /*    bindForFullUpdate     */
    
    /**
     * Unlike the DbStatement binders, the DbBaseQuery parameters here are 0-based: company at 0,
     * employee at 1 and reason at 2, which correspond to the three key placeholders of
     * getSelectByPrimaryKeyString.
     */
    protected boolean   bindQueryByPrimaryKey(
        DbBaseQuery        DbQry,
        errorInfo          err)
    {
        DbQry.setParameter(company_id, 0);
        DbQry.setParameter(emp_id, 1);
        DbQry.setParameter(hr_reason_id, 2);

      return true;
    }  /*    bindQueryByPrimaryKey        */
    
    /**
     * Binds only company and employee, the two placeholders of getFullIteratorString, so the
     * iterator covers every reason of one employee whatever its usage.
     */
    protected boolean   bindFullIterator(
           DbBaseQuery         DbQry,
           errorInfo           err)
    {
        DbQry.setParameter(company_id, 0);
        DbQry.setParameter(emp_id, 1);
        return true;
    }  /*    bindFullIterator              */

	/**
	 * Reads one row in which this record's first column sits at offset. With offset 0, company_id
	 * comes from column 0 and sync_stamp from column 44, following the order of
	 * getSelectStringSTATIC. Each read passes the current field as the second argument, so its
	 * static type selects the matching getValue overload. String key and id columns are trimmed,
	 * and the three enum columns are decoded with fromHRCode or fromAppCode.
	 */
	public void getDbValues (DbBaseQuery DbQry, int offset) {
		   company_id = DbQry.getValue(0 + offset,company_id).trim();
		   emp_id = DbQry.getValue(1 + offset,emp_id).trim();
		   hr_reason_id = DbQry.getValue(2 + offset,hr_reason_id).trim();
		   description = DbQry.getValue(3 + offset,description).trim();
		   workflow_process_id = DbQry.getValue(4 + offset,workflow_process_id).trim();
		   // The getHRcodeTYPE value stands where other reads pass the current field, so its
		   // static type picks the getValue overload for the stored code, which fromHRCode then
		   // maps back to the enum.
		   timesheet_usage = IHRReason.TimesheetUsage.fromHRCode(DbQry.getValue(5 + offset, IHRReason.TimesheetUsage.getHRcodeTYPE()));
		   workflow_usage = IHRReason.WorkflowUsage.fromAppCode(DbQry.getValue(6 + offset, IHRReason.WorkflowUsage.getAppCodeTYPE()));
		   reason_type_id = DbQry.getValue(7 + offset,reason_type_id).trim();
		   // notes is kept as read, without trim, so surrounding spaces survive a round trip; the
		   // same holds for attachments_handling_id further down.
		   notes = DbQry.getValue(8 + offset,notes);
		   allow_pre_not = DbQry.getValue(9 + offset,allow_pre_not);
		   allow_post_not = DbQry.getValue(10 + offset,allow_post_not);
		   allow_whole_day = DbQry.getValue(11 + offset, allow_whole_day);
		   allow_half_day = DbQry.getValue(12 + offset, allow_half_day);
		   allow_daily_interval = DbQry.getValue(13 + offset, allow_daily_interval);
		   allow_recurring_interval = DbQry.getValue(14 + offset, allow_recurring_interval);
		   allow_long_interval = DbQry.getValue(15 + offset, allow_long_interval);
		   check_hours_overlaps = DbQry.getValue(16 + offset,check_hours_overlaps);
		   check_daily_unique = DbQry.getValue(17 + offset,check_daily_unique);
		   mandatory_cause_send = DbQry.getValue(18 + offset,mandatory_cause_send);
		   mandatory_cause_approve = DbQry.getValue(19 + offset,mandatory_cause_approve);
		   mandatory_cause_reject = DbQry.getValue(20 + offset,mandatory_cause_reject);
		   mandatory_approver = DbQry.getValue(21 + offset,mandatory_approver);
		   mandatory_joborder = DbQry.getValue(22 + offset,mandatory_joborder);
		   is_cause_fiscal_code = DbQry.getValue(23 + offset, is_cause_fiscal_code);
		   view_order = DbQry.getValue(24 + offset, view_order);
		   missingstamp_allow_future = DbQry.getValue(25 + offset,missingstamp_allow_future);
		   overtime_has_wizard = DbQry.getValue(26 + offset,overtime_has_wizard);
		   overtime_check_type = IHRReason.OvertimeCheckType.fromAppCode(DbQry.getValue(27 + offset, IHRReason.OvertimeCheckType.getAppCodeTYPE()));
		   overtime_selection_items = DbQry.getValue(28 + offset, overtime_selection_items);
		   listed_causes = DbQry.getValue(29 + offset,listed_causes);
		   plantb_id = DbQry.getValue(30 + offset,plantb_id).trim();
		   presgrp_id = DbQry.getValue(31 + offset,presgrp_id).trim();
		   group_id = DbQry.getValue(32 + offset,group_id).trim();
		   selfld_id = DbQry.getValue(33 + offset,selfld_id).trim();
		   cancel_activ_req_status = DbQry.getValue(34 + offset, cancel_activ_req_status);
		   cancel_activ_user_type = DbQry.getValue(35 + offset, cancel_activ_user_type);
		   cancel_process_id = DbQry.getValue(36 + offset,cancel_process_id).trim();
		   cause_id = DbQry.getValue(37 + offset,cause_id).trim();
		   is_auto_approved = DbQry.getValue(38 + offset,is_auto_approved);
		   has_attachments = DbQry.getValue(39 + offset,has_attachments);
		   attachments_handling_id = DbQry.getValue(40 + offset,attachments_handling_id);
		   missingstamp_def_requests_count = DbQry.getValue(41 + offset, missingstamp_def_requests_count);
		   missingstamp_max_requests = DbQry.getValue(42 + offset, missingstamp_max_requests);
		   missingstamp_has_distinct_additional_data = DbQry.getValue(43 + offset,missingstamp_has_distinct_additional_data);
		   // sync_stamp is inherited and read last, from column 44 when offset is 0.
		   sync_stamp = DbQry.getValue(44 + offset, sync_stamp);
	}


     /**
      * Shorthand for a row in which this record's columns start at index 0.
      */
     protected void   getDbValues(DbBaseQuery DbQry)
    {
		getDbValues (DbQry, 0);
     }  /*   getDbValues      */

     /**
      * Resets every non-key field: strings to empty, flags to false, counts to 0, and enums to
      * NONE or Unspecified. As a result, the bind methods can write the record even when no parser
      * has run after the reset.
      */
     public void emptyValues()
     {
    	 super.emptyValues();
		   description  =  "";
		   workflow_process_id  =  "";
		   timesheet_usage  = IHRReason.TimesheetUsage.NONE;
		   workflow_usage  = IHRReason.WorkflowUsage.Unspecified;
		   reason_type_id  =  "";
		   notes  =  "";
		   allow_pre_not  =  false;
		   allow_post_not  =  false;
		   allow_whole_day  =  false;
		   allow_half_day  =  false;
		   allow_daily_interval  =  false;
		   allow_recurring_interval  =  false;
		   allow_long_interval  =  false;
		   check_hours_overlaps  =  false;
		   check_daily_unique  =  false;
		   mandatory_cause_send  =  false;
		   mandatory_cause_approve  =  false;
		   mandatory_cause_reject  =  false;
		   mandatory_approver  =  false;
		   mandatory_joborder  =  false;
		   is_cause_fiscal_code  =  false;
		   view_order  =  0;
		   missingstamp_allow_future  =  false;
		   overtime_has_wizard  =  false;
		   overtime_check_type  = IHRReason.OvertimeCheckType.Unspecified;
		   overtime_selection_items  =  0;
		   listed_causes  =  false;
		   plantb_id  =  "";
		   presgrp_id  =  "";
		   group_id  =  "";
		   selfld_id  =  "";
		   cancel_activ_req_status  =  0;
		   cancel_activ_user_type  =  0;
		   cancel_process_id  =  "";
		   cause_id  =  "";
		   is_auto_approved  =  false;
		   has_attachments  =  false;
		   attachments_handling_id  =  "";
		   missingstamp_def_requests_count  =  0;
		   missingstamp_max_requests  =  0;
		   missingstamp_has_distinct_additional_data  =  false;
		}


	@Override
	public DbDao factoryNew() {
        return new HREmployeeReason();
	}


	/**
	 * Sets all three key fields from a proto identity, delegating company and employee to
	 * setEmployeeFromProto. Each part is trimmed, matching the trimming getDbValues applies to the
	 * same columns, so keys built either way compare equal.
	 */
	public void setKeyFromProto(HrCommonData.EmployeeReasonIdent ident)
	{
		setEmployeeFromProto(ident.getEmployee());
		hr_reason_id = ident.getReasonId().trim();
	}


	public void setEmployeeFromProto(HrEmployee.HREmployeeIdent ident) 
	{
		company_id = ident.getCompanyId().trim();
		emp_id = ident.getEmployeeId().trim();
	}


	/**
	 * Only the description is taken from a GTL attendance item; every other field keeps its
	 * current value.
	 */
	public void fromWebServiceValues__GTL_GetAttendanceData(JSONObjectExt jsonData) throws JSONException 
	{
		setNormalizedDescription(jsonData.getString(JSON_description_GTL));
	}
	
	
	/**
	 * GTL timesheet lists also supply the usage, read from the type key and mapped with
	 * fromHRCode.
	 */
	public void fromWebServiceValues__GTL_GetReasonList_Timesheet(JSONObjectExt jsonData) throws JSONException 
	{
		setNormalizedDescription(jsonData.getString(JSON_description_GTL));
		timesheet_usage = IHRReason.TimesheetUsage.fromHRCode(jsonData.getString(JSON_timesheet_usage_GTL));
	}


	/**
	 * Generic variant in which the caller names the JSON key that holds the description.
	 */
	public void fromWebServiceValues(JSONObjectExt jsonData, String value) throws JSONException {
		setNormalizedDescription(jsonData.getString(value));
	}


	/**
	 * Fills a justification reason from HRW JSON. Required keys are read with getString,
	 * getBoolean and getInt, under the declared JSONException. is_cause_fiscal_code falls back to
	 * false when absent, and listed_causes is assigned only when its key is present, otherwise
	 * keeping its current value. mandatory_cause_approve, the cancel fields and the group ids are
	 * not part of this payload and stay as they were.
	 */
	public void fromWebServiceValues__HRW_GetReasons_Justification(JSONObjectExt jsonData, int versionServiceHEader_iSostmajor) throws JSONException 
	{
		setNormalizedDescription(jsonData.getString(JSON_description_HRW));
		timesheet_usage = IHRReason.TimesheetUsage.fromHRCode(jsonData.getString(JSON_timesheet_usage_HRW));
		// workflow_usage is derived from the two type keys together;
		// calculateWorkflowUsageByDownloadFields holds the precedence.
		calculateWorkflowUsageByDownloadFields(jsonData.getString(JSON_workflow_usage_justifications_type), jsonData.getString(JSON_workflow_usage_justifications_type_ms));
		reason_type_id = jsonData.getString(JSON_reason_type_id);
		notes = jsonData.getString(JSON_notes);
		allow_pre_not = jsonData.getBoolean(JSON_allow_pre_not);
		allow_post_not = jsonData.getBoolean(JSON_allow_post_not);
		allow_whole_day = jsonData.getBoolean(JSON_allow_whole_day);
		allow_half_day = jsonData.getBoolean(JSON_allow_half_day);
		allow_daily_interval = jsonData.getBoolean(JSON_allow_daily_interval);
		allow_recurring_interval = jsonData.getBoolean(JSON_allow_recurring_interval);
		allow_long_interval = jsonData.getBoolean(JSON_allow_long_interval);
		check_hours_overlaps = jsonData.getBoolean(JSON_check_hours_overlaps);
		check_daily_unique = jsonData.getBoolean(JSON_check_daily_unique);
		mandatory_cause_send = jsonData.getBoolean(JSON_mandatory_cause_send);
		mandatory_cause_reject = jsonData.getBoolean(JSON_mandatory_cause_reject);
		is_cause_fiscal_code = jsonData.optBoolean(JSON_is_cause_fiscal_code,false);
		view_order = jsonData.getInt(JSON_view_order);
		if (jsonData.has(JSON_listed_causes))
			listed_causes = jsonData.getBoolean(JSON_listed_causes);

		//workflowProcessId
		if (versionServiceHEader_iSostmajor >= 1 ) 
		{
			// Read only when the service major version is 1 or more. On older versions
			// workflow_process_id keeps its previous value, so a record reset by emptyValues keeps
			// an empty id.
			workflow_process_id = jsonData.getString(JSON_workflow_process_id);
			if(StringUtilities.isEmpty(workflow_process_id))
			{
				//se è vuoto lo setto al valore di default per tutti
				workflow_process_id = "DEFAULT";
			}
		}
	}


	/**
	 * Fills missing-stamp settings from HRW JSON. workflow_usage changes to MissingStamp only when
	 * enabled is true; when it is false the previous usage is kept, so a disabled payload does not
	 * clear a usage set earlier. No description is read here.
	 */
	public void fromWebServiceValues__HRW_GetReasons_MissingStamp(JSONObjectExt jsonData) throws JSONException 
	{
		if (jsonData.getBoolean(JSON_enabled))
			workflow_usage = IHRReason.WorkflowUsage.MissingStamp;

		missingstamp_allow_future = jsonData.getBoolean(JSON_missingstamp_allow_future);
		allow_pre_not = jsonData.getBoolean(JSON_allow_pre_not);
		allow_post_not = jsonData.getBoolean(JSON_allow_post_not);
		
		// Uses the shared mandatory_cause key rather than mandatory_cause_send.
		mandatory_cause_send = jsonData.getBoolean(JSON_mandatory_cause_send_missingstamp);
		if (jsonData.has(JSON_listed_causes))
			listed_causes = jsonData.getBoolean(JSON_listed_causes);
	}


	/**
	 * Change-shift payloads always set the ChangeShift usage and the description; the process id
	 * follows the same version rule as the justification parser.
	 */
	public void fromWebServiceValues__HRW_GetReasons_ChangeShift(JSONObjectExt jsonData, int versionServiceHEader_iSostmajor) throws JSONException 
	{
		setNormalizedDescription(jsonData.getString(JSON_description_HRW));
		workflow_usage = IHRReason.WorkflowUsage.ChangeShift;
		
		mandatory_cause_send = jsonData.getBoolean(JSON_mandatory_cause_send_changeshift);

		if (jsonData.has(JSON_listed_causes))
			listed_causes = jsonData.getBoolean(JSON_listed_causes);
	
		//workflowProcessId
		if (versionServiceHEader_iSostmajor >= 1 ) 
		{
			workflow_process_id = jsonData.getString(JSON_workflow_process_id);
			if(StringUtilities.isEmpty(workflow_process_id))
			{
				//se è vuoto lo setto al valore di default per tutti
				workflow_process_id = "DEFAULT";
			}
		}
	}

	
	/**
	 * Overtime management settings carry no description; the check type arrives as an HRW code and
	 * is converted with fromHRcodeHRW.
	 */
	public void fromWebServiceValues__HRW_GetReasons_Overtime(JSONObjectExt jsonData) throws JSONException 
	{
		workflow_usage = IHRReason.WorkflowUsage.Overtime;
		
		overtime_has_wizard = jsonData.getBoolean(JSON_overtime_has_wizard);
		overtime_check_type = IHRReason.OvertimeCheckType.fromHRcodeHRW(jsonData.getString(JSON_overtime_check_type));
		overtime_selection_items = jsonData.getInt(JSON_overtime_selection_items);
		
		if (jsonData.has(JSON_listed_causes))
			listed_causes = jsonData.getBoolean(JSON_listed_causes);
	}
	
	/**
	 * The overtime source entry carries its description under source_desc and its mandatory-cause
	 * flag under the shared mandatory_cause key. The process id is read only when
	 * HRfunctions.allowOvertimeProcessIdHandledHRW returns true; otherwise workflow_process_id
	 * keeps its previous value.
	 */
	public void fromWebServiceValues__HRW_GetReasons_Overtime_Source(JSONObjectExt jsonData) throws JSONException 
	{
		workflow_usage = IHRReason.WorkflowUsage.Overtime;

		setNormalizedDescription(jsonData.getString(JSON_source_description));
		mandatory_cause_send = jsonData.getBoolean(JSON_mandatory_cause_send_overtime);
		if (HRfunctions.allowOvertimeProcessIdHandledHRW()) {
			//workflowProcessId
			workflow_process_id = jsonData.getString(JSON_workflow_process_id);
			if(StringUtilities.isEmpty(workflow_process_id))
			{
				//se è vuoto lo setto al valore di default per tutti
				workflow_process_id = "DEFAULT";
			}
		}
	}


	/**
	 * Assigns the trimmed description directly, so, unlike the other parsers, this one does not
	 * capitalize it.
	 */
	public void fromProto__GTL_GetReasonList_TMW(HrGtlData.TMWReason tmwReason)
	{
		description = tmwReason.getDescription().trim();
		reason_type_id = tmwReason.getType().trim();
		timesheet_usage = IHRReason.TimesheetUsage.fromHRCode(tmwReason.getTimesheetUsage().trim());
	}


	/**
	 * Proto counterpart of the JSON justification parser, with every string trimmed. It also sets
	 * mandatory_joborder, mandatory_approver, the group ids, the cancel fields, and the cause and
	 * attachment fields, none of which the JSON path touches. Here listed_causes is always
	 * assigned, and an empty process id is stored as it is rather than replaced by DEFAULT.
	 */
	public void fromProto__HRW_GetReasons(HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason.Data dataProto) 
	{
		setNormalizedDescription(dataProto.getDescription().trim());
		timesheet_usage = IHRReason.TimesheetUsage.fromHRCode(dataProto.getTimesheetUsage().trim());
		calculateWorkflowUsageByDownloadFields(dataProto.getType().trim(), dataProto.getTypems().trim());
		reason_type_id = dataProto.getReasonTypeId().trim();
		notes = dataProto.getNotes().trim();
		allow_pre_not = dataProto.getOkPreNot();
		allow_post_not = dataProto.getOkPostNot();
		allow_whole_day = dataProto.getOkWholeDay();
		allow_half_day = dataProto.getOkHalfDay();
		allow_daily_interval = dataProto.getOkInterval();
		allow_recurring_interval = dataProto.getOkRecurringInterval();
		allow_long_interval = dataProto.getOkLongInterval();
		check_hours_overlaps = dataProto.getHasCheckOverlap();
		check_daily_unique = dataProto.getHasCheckUnique();
		mandatory_cause_send = dataProto.getHasMandatoryCauseSend();
		mandatory_cause_reject = dataProto.getHasMandatoryCauseReject();
		mandatory_joborder = dataProto.getHasJoborder();
		mandatory_approver = dataProto.getHasRecipientApprovers();
		is_cause_fiscal_code = dataProto.getIsCauseFiscalCode();
		view_order = dataProto.getOrderBy();
		listed_causes = dataProto.getHasListedCauses();
		workflow_process_id = dataProto.getProcessId().trim();

		plantb_id = dataProto.getPlantbId().trim();
		presgrp_id = dataProto.getPresgrpId().trim();
		group_id = dataProto.getGroupId().trim();
		selfld_id = dataProto.getSelfldId().trim();
		// Turns the two letter codes into the integers 0 to 3 that the cancel columns store.
		calculateCancelStatus(dataProto.getCancelActivReqStatus().trim(),dataProto.getCancelActivUserType().trim());
		cancel_process_id = dataProto.getCancelProcessId().trim();
		cause_id = dataProto.getCauseId().trim();
		is_auto_approved = dataProto.getIsAutoApproved();
		has_attachments = dataProto.getHasAttachments();
		attachments_handling_id = dataProto.getAttachmentsHandlingId().trim();
	}


	/**
	 * As in the JSON variant, workflow_usage is set only when enabled is true. This variant also
	 * fills the process id, the group ids, the cancel and attachment fields, and the three
	 * missing-stamp counters that no other parser sets.
	 */
	public void fromProto__HRW_GetReasons(HrWsHrwGetReasons.GetReasonsResponse.Payload.MissingStampReason.Data dataProto) 
	{
		if (dataProto.getEnabled())
			workflow_usage = IHRReason.WorkflowUsage.MissingStamp;

		missingstamp_allow_future = dataProto.getAllowFuture();
		allow_pre_not = dataProto.getOkPreNot();
		allow_post_not = dataProto.getOkPostNot();
		mandatory_cause_send = dataProto.getHasMandatoryCauseSend();
		listed_causes = dataProto.getHasListedCauses();
		workflow_process_id = dataProto.getProcessId().trim();

		plantb_id = dataProto.getPlantbId().trim();
		presgrp_id = dataProto.getPresgrpId().trim();
		group_id = dataProto.getGroupId().trim();
		selfld_id = dataProto.getSelfldId().trim();
		calculateCancelStatus(dataProto.getCancelActivReqStatus().trim(),dataProto.getCancelActivUserType().trim());
		cancel_process_id = dataProto.getCancelProcessId().trim();
		cause_id = dataProto.getCauseId().trim();
		is_auto_approved = dataProto.getIsAutoApproved();
		has_attachments = dataProto.getHasAttachments();
		attachments_handling_id = dataProto.getAttachmentsHandlingId().trim();
		missingstamp_def_requests_count = dataProto.getDefRequests();
		missingstamp_max_requests = dataProto.getMaxRequests();
		missingstamp_has_distinct_additional_data = dataProto.getHasDistinctAdditionalData();
	}

	/**
	 * Always sets the ChangeShift usage; the mandatory flag comes from getHasMandatoryCause and is
	 * stored in mandatory_cause_send, as in the JSON variant.
	 */
	public void fromProto__HRW_GetReasons(HrWsHrwGetReasons.GetReasonsResponse.Payload.ChangeShiftReason.Data dataProto)
	{
		setNormalizedDescription(dataProto.getDescription().trim());
		workflow_usage = IHRReason.WorkflowUsage.ChangeShift;

		mandatory_cause_send = dataProto.getHasMandatoryCause();
		listed_causes = dataProto.getHasListedCauses();
		workflow_process_id = dataProto.getProcessId().trim();
		mandatory_approver = dataProto.getHasRecipientApprovers();

		plantb_id = dataProto.getPlantbId().trim();
		presgrp_id = dataProto.getPresgrpId().trim();
		group_id = dataProto.getGroupId().trim();
		selfld_id = dataProto.getSelfldId().trim();
		calculateCancelStatus(dataProto.getCancelActivReqStatus().trim(),dataProto.getCancelActivUserType().trim());
		cancel_process_id = dataProto.getCancelProcessId().trim();
		cause_id = dataProto.getCauseId().trim();
		is_auto_approved = dataProto.getIsAutoApproved();
		has_attachments = dataProto.getHasAttachments();
		attachments_handling_id = dataProto.getAttachmentsHandlingId().trim();
	}

	/**
	 * Sets the usage, wizard flag, check type, selection count, listed causes, group ids and
	 * is_auto_approved, and leaves the description, process id and cancel fields unchanged.
	 */
	public void fromProto__HRW_GetReasons(HrWsHrwGetReasons.GetReasonsResponse.Payload.OvertimeManagement.Data dataProto)
	{
		workflow_usage = IHRReason.WorkflowUsage.Overtime;

		overtime_has_wizard = dataProto.getHasWizard();
		overtime_check_type = IHRReason.OvertimeCheckType.fromHRcodeHRW(dataProto.getPartialSelectionCheckBehaviour());
		overtime_selection_items = dataProto.getPartialSelectionCount();
		listed_causes = dataProto.getHasListedCauses();
		plantb_id = dataProto.getPlantbId().trim();
		presgrp_id = dataProto.getPresgrpId().trim();
		group_id = dataProto.getGroupId().trim();
		selfld_id = dataProto.getSelfldId().trim();
		is_auto_approved = dataProto.getIsAutoApproved();
	}

	/**
	 * Maps the two one-letter codes independently of each other. Example: status D with user type
	 * C yields cancel_activ_req_status 2 and cancel_activ_user_type 2. An empty string or an
	 * unknown letter such as X falls to the default branch and yields 0, the same as N.
	 */
	private void calculateCancelStatus(String wsValStatus, String wsValUserType)
	{
		//INPUT
		// "N": Non possibile (lo stato non permette la cancellazione)
		// "S": Sincrona
		// "D": Differita
		// "A": Asincrona
		//OUTPUT
		// 0 Non possibile (lo stato non permette la cancellazione);
		// 1 Sincrona
		// 2 Differita
		// 3 Asincrona
		switch (wsValStatus)
		{
			case "S":
				cancel_activ_req_status = 1;
				break;
			case "D":
				cancel_activ_req_status = 2;
				break;
			case "A":
				cancel_activ_req_status = 3;
				break;
			case "N":
			default:
				cancel_activ_req_status = 0;
		}

		//INPUT
		// "N": Non possibile (lo stato non permette la cancellazione);
		// "S": Da remoto;
		// "C": Da app cartellino;
		// "R": Da app depositi ferie;
		//OUTPUT
		// 0 Non possibile (lo stato non permette la cancellazione);
		// 1 Da remoto;
		// 2 Da app cartellino;
		// 3 Da app depositi ferie;
		switch (wsValUserType)
		{
			case "S":
				cancel_activ_user_type = 1;
				break;
			case "C":
				cancel_activ_user_type = 2;
				break;
			case "R":
				cancel_activ_user_type = 3;
				break;
			case "N":
			default:
				cancel_activ_user_type = 0;
		}
	}

	/**
	 * Hashes only the key triple, consistent with equals; Arrays.hashCode accepts null elements.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[]{  company_id, emp_id, hr_reason_id });
	}


	/**
	 * Compares the key triple only; null or an instance of another class gives false. The three
	 * key fields are dereferenced on this side, so they must be non-null on the receiving
	 * instance.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean areEqual = false;
		if (obj instanceof HREmployeeReason) {
			HREmployeeReason otherReason = (HREmployeeReason)obj;
			areEqual =  (    this.company_id.equals(otherReason.company_id)
					      && this.emp_id.equals(otherReason.emp_id)
					      && this.hr_reason_id.equals(otherReason.hr_reason_id)
					      );
		}
		return areEqual;
	}


	/**
	 * Returns a new identity object on each call, built from the current company and employee ids.
	 */
	public IHREmpIdent getHREmpIdent()
	{
		return new HREmpIdent(
				company_id, 
				emp_id);
	}


	/**
	 * Copies the company and employee ids without trimming, unlike setEmployeeFromProto;
	 * hr_reason_id is left unchanged.
	 */
	public void setHREmpIdent( IHREmpIdent empIdent )
	{
		company_id = empIdent.getCompanyId();
		emp_id = empIdent.getEmpId();
	}


	/**
	 * Builds filter text from the reason id and the stored description, joined with
	 * StringUtilities.join4filter. It calls getDescription without a Context, so the localized
	 * missing-stamp text is not part of the filter text.
	 */
	@Override
	public String getFilterTarget() {
		ArrayList<String> filterData = new ArrayList<String>();
		filterData.add(getHrReasonId());
		filterData.add(getDescription());
		return StringUtilities.join4filter(filterData);
	}
	
	/**
	 * Concatenates the three key fields in key order, with no separator.
	 */
	@Override
	public String getItemIdentityValue()
	{
		return company_id + emp_id + hr_reason_id;
	}
	
	/**
	 * Items of this type show only a title, with no separate description or subtitle, so these
	 * return false and null.
	 */
	@Override
	public boolean hasItemViewDescription() {
		return false;
	}

	@Override
	public String getItemViewDescription(Context context) {
		return null;
	}

	@Override
	public boolean hasItemViewSubtitle() {
		return false;
	}

	@Override
	public String getItemViewSubtitle(Context context) {
		return null;
	}

	/**
	 * The short title is the same as the full title, which is the description, localized for the
	 * missing-stamp id.
	 */
	@Override
	public String getItemViewShortTitle(Context context) {
		return getItemViewTitle(context);
	}

	@Override
	public String getItemViewTitle(Context context) {
		return getDescription(context);
	}
	
	/**
	 * Returns a code only for modules AP400 and AP401: Ordinary gives 1, Overtime 2 and
	 * Unproductive 3. Any other usage, such as Allowance or NONE, and every other module give 0.
	 * Example: a reason with Overtime usage yields 2 in AP401 but 0 in any other module.
	 */
	@Override
	public int getBehaviourTandA(IModule appModule) {
		String moduleCode = appModule.getModuleCode();
		if (moduleCode.equals("AP400") || moduleCode.equals("AP401"))
		{
			switch (timesheet_usage)
			{
				case Ordinary:
					return 1;
				case Overtime:
					return 2;
				case Unproductive:
					return 3;
			}
		}
		return 0;
	}

	/**
	 * A type_ms of S takes precedence over data_type. Otherwise Q selects quantity, R selects
	 * duration, and any other value selects interval. Example: data_type Q with type_ms S gives
	 * Justification_MissingStamp, while data_type R with type_ms N gives Justification_Duration.
	 */
	private void calculateWorkflowUsageByDownloadFields(String data_type, String type_ms)
	{
		this.workflow_usage =  StringUtilities.Equal(type_ms, "S") ?  IHRReason.WorkflowUsage.Justification_MissingStamp
				              : StringUtilities.Equal(data_type, "Q") ?  IHRReason.WorkflowUsage.Justification_Quantity
						      : StringUtilities.Equal(data_type, "R") ?  IHRReason.WorkflowUsage.Justification_Duration
			                  :                          IHRReason.WorkflowUsage.Justification_Interval;
	}


	/**
	 * Loads one employee's reasons with the given timesheet usage, ordered by description. The
	 * select * ties the column positions read by getDbValues to the table's own column order.
	 * Returns an empty list when nothing matches, and null when err reports a failure, discarding
	 * any rows already read.
	 */
	public static List<IHREmployeeReason> list(IHREmpIdent in_emp_ident, IHRReason.TimesheetUsage in_timesheet_usage, errorInfo err)
	{
		List<IHREmployeeReason> ret_emp_reasons = new ArrayList<IHREmployeeReason>();
        DbIteratorContainer     emp_reasonIterCnt = new  DbIteratorContainer();
        StringBuilder      sb;

        sb = new StringBuilder();
        
		sb.append("select * from ").append(HREmployeeReason.getTableNameSTATIC())
		  .append("\nwhere company_id = ? and emp_id = ? and timesheet_usage = ?")
          .append("\norder by description")
		  ;
		emp_reasonIterCnt.setQryString(sb.toString());
		DbQuery emp_reasonIter = emp_reasonIterCnt.getStmtIterate();

		// Parameters are 0-based, in the same order as the three placeholders: company, employee,
		// usage code.
		emp_reasonIter.setParameter(in_emp_ident.getCompanyId(),0).setParameter(in_emp_ident.getEmpId(),1)
		              .setParameter(in_timesheet_usage.getHRcode(),2);
		emp_reasonIter.open(err);
		// This first instance only starts the iteration; each pass stores the record returned by
		// iterateOnNew, and a null return ends the loop.
		HREmployeeReason emp_reason = new HREmployeeReason();
		// The loop also stops as soon as err reports a problem, and the method then returns null.
		while (err.isAllOk())
		{
			emp_reason = (HREmployeeReason) emp_reason.iterateOnNew(emp_reasonIterCnt, err);
			if (emp_reason == null)
				break;
			ret_emp_reasons.add(emp_reason);
		}
		if (!err.isAllOk())
			return null;
		else
		    return ret_emp_reasons;
    }

	/**
	 * Deletes this table's Allowance rows for employees whom the given user manages with is_TMW
	 * set, removing only rows whose sync_stamp is below the context's sync level. A non-empty
	 * target employee list narrows the delete to those company and employee pairs. Returns the
	 * count reported by executeUpdateDelete.
	 */
	public static int customSyncTablesTMW(int in_user_id,
			                              HRTargetsHRW in_hrtarget, 
			                              IHRDateRange in_date_range, 
			                              DbSyncContext in_dbsync_context, 
			                              errorInfo err)
	{
		int res = 0;
		DbStatement sel_emps;
		
		sel_emps = DbSelector.get().createStatement();

		StringBuilder sb = new StringBuilder();

		// The exists subquery refers back to the outer row through the full table name, because
		// the outer table has no alias.
		sb.append(" delete from ").append(HREmployeeReason.getTableNameSTATIC())
		  .append("\nwhere timesheet_usage = ?")
		  .append("\nand exists (")
		  .append("\n     select 1 from ").append(HRUserManagedEmployeesGTL.getTableNameSTATIC()).append(" x ")
		  .append("\n     where x.user_id = ? and x.company_id = ").append(HREmployeeReason.getTableNameSTATIC()).append(".company_id")
		  .append("\n     and x.emp_id = ").append(HREmployeeReason.getTableNameSTATIC()).append(".emp_id")
		  .append("\n     and x.is_TMW = 1")
		  .append("\n)")
		  .append("\nand sync_stamp < ?")
		  ;
		// The same four-part test guards both this SQL fragment and its bindings further down; the
		// two must stay identical, or the number of placeholders and bound values would differ.
		if ((in_hrtarget != null) && (in_hrtarget.getEmpIdentList() != null) && (in_hrtarget.getEmpIdentList().getEmpIdents() != null) && (in_hrtarget.getEmpIdentList().getEmpIdents().size() > 0))
		{
			// Adds one placeholder pair per target employee, joined with or. Example: two
			// employees give (company_id = ? and emp_id = ?) or (company_id = ? and emp_id = ?),
			// bound at positions 4 to 7.
			sb.append("\nand (")
			  .append(StringUtilities.join(" or ", Collections.nCopies(in_hrtarget.getEmpIdentList().getEmpIdents().size(), "(company_id = ? and emp_id = ?)")))
			  .append("\n)")
			  ;
		}
		sel_emps.setSqlString(sb.toString());

		// Positions are 1-based and follow the placeholder order: usage code, user id, sync level,
		// then each employee's company and employee ids.
		int pos = 1;
		sel_emps.bind(IHRReason.TimesheetUsage.Allowance.getHRcode(), pos++, err);
		sel_emps.bind(in_user_id, pos++, err);
		sel_emps.bind(in_dbsync_context.getSyncLevel(err), pos++, err);
		if ((in_hrtarget != null) && (in_hrtarget.getEmpIdentList() != null) && (in_hrtarget.getEmpIdentList().getEmpIdents() != null) && (in_hrtarget.getEmpIdentList().getEmpIdents().size() > 0))
			for (IHREmpIdent empIdent : in_hrtarget.getEmpIdentList().getEmpIdents())
				sel_emps.bind(empIdent.getCompanyId(), pos++, err).bind(empIdent.getEmpId(), pos++, err);

		res = sel_emps.executeUpdateDelete(err);	
		
		return res;
	}

	/**
	 * Matches the 45 columns of getSelectStringSTATIC, the last of which is sync_stamp.
	 */
	public static final int getFieldCountSTATIC() {
		return 45;
	}

	/**
	 * The column order here defines the positions getDbValues reads, from company_id at 0 to
	 * sync_stamp at 44.
	 */
	public static final String getSelectStringSTATIC() {
		return "select company_id, emp_id, hr_reason_id, description, workflow_process_id, timesheet_usage, workflow_usage, reason_type_id, notes, allow_pre_not, allow_post_not, allow_whole_day, allow_half_day, allow_daily_interval, allow_recurring_interval, allow_long_interval, check_hours_overlaps, check_daily_unique, mandatory_cause_send, mandatory_cause_approve, mandatory_cause_reject, mandatory_approver, mandatory_joborder, is_cause_fiscal_code, view_order, missingstamp_allow_future, overtime_has_wizard, overtime_check_type, overtime_selection_items, listed_causes, plantb_id, presgrp_id, group_id, selfld_id, cancel_activ_req_status, cancel_activ_user_type, cancel_process_id, cause_id, is_auto_approved, has_attachments, attachments_handling_id, missingstamp_def_requests_count, missingstamp_max_requests, missingstamp_has_distinct_additional_data, sync_stamp from employee_hr_reasons ";
	}

	public static final String getTableNameSTATIC() {
		return "employee_hr_reasons";
	}

	/**
	 * Its three placeholders follow the key order bound by bindStatementByPrimaryKey.
	 */
	@Override
	protected String getDeleteString() {
		return "delete from employee_hr_reasons where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
	}

	/**
	 * Returns a single boolean column that is true when a row with the key exists.
	 */
	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from employee_hr_reasons where company_id = ? AND  emp_id = ? AND  hr_reason_id = ?  limit 1)";
	}

	/**
	 * Same columns as the plain select, filtered by company and employee to match the two
	 * parameters of bindFullIterator.
	 */
	@Override
	protected String getFullIteratorString() {
		return "select company_id, emp_id, hr_reason_id, description, workflow_process_id, timesheet_usage, workflow_usage, reason_type_id, notes, allow_pre_not, allow_post_not, allow_whole_day, allow_half_day, allow_daily_interval, allow_recurring_interval, allow_long_interval, check_hours_overlaps, check_daily_unique, mandatory_cause_send, mandatory_cause_approve, mandatory_cause_reject, mandatory_approver, mandatory_joborder, is_cause_fiscal_code, view_order, missingstamp_allow_future, overtime_has_wizard, overtime_check_type, overtime_selection_items, listed_causes, plantb_id, presgrp_id, group_id, selfld_id, cancel_activ_req_status, cancel_activ_user_type, cancel_process_id, cause_id, is_auto_approved, has_attachments, attachments_handling_id, missingstamp_def_requests_count, missingstamp_max_requests, missingstamp_has_distinct_additional_data, sync_stamp from employee_hr_reasons WHERE company_id = ? AND  emp_id = ? ";
	}

	/**
	 * Has 45 placeholders in the column order bound by bindAllColumns.
	 */
	@Override
	protected String getInsertString() {
		return "insert into employee_hr_reasons(company_id, emp_id, hr_reason_id, description, workflow_process_id, timesheet_usage, workflow_usage, reason_type_id, notes, allow_pre_not, allow_post_not, allow_whole_day, allow_half_day, allow_daily_interval, allow_recurring_interval, allow_long_interval, check_hours_overlaps, check_daily_unique, mandatory_cause_send, mandatory_cause_approve, mandatory_cause_reject, mandatory_approver, mandatory_joborder, is_cause_fiscal_code, view_order, missingstamp_allow_future, overtime_has_wizard, overtime_check_type, overtime_selection_items, listed_causes, plantb_id, presgrp_id, group_id, selfld_id, cancel_activ_req_status, cancel_activ_user_type, cancel_process_id, cause_id, is_auto_approved, has_attachments, attachments_handling_id, missingstamp_def_requests_count, missingstamp_max_requests, missingstamp_has_distinct_additional_data, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * Same column list and bindings as the insert string; replace into overwrites an existing row
	 * on a unique-key conflict instead of failing.
	 */
	@Override
	protected String getReplaceString() {
		return "replace into employee_hr_reasons(company_id, emp_id, hr_reason_id, description, workflow_process_id, timesheet_usage, workflow_usage, reason_type_id, notes, allow_pre_not, allow_post_not, allow_whole_day, allow_half_day, allow_daily_interval, allow_recurring_interval, allow_long_interval, check_hours_overlaps, check_daily_unique, mandatory_cause_send, mandatory_cause_approve, mandatory_cause_reject, mandatory_approver, mandatory_joborder, is_cause_fiscal_code, view_order, missingstamp_allow_future, overtime_has_wizard, overtime_check_type, overtime_selection_items, listed_causes, plantb_id, presgrp_id, group_id, selfld_id, cancel_activ_req_status, cancel_activ_user_type, cancel_process_id, cause_id, is_auto_approved, has_attachments, attachments_handling_id, missingstamp_def_requests_count, missingstamp_max_requests, missingstamp_has_distinct_additional_data, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * Its three key placeholders correspond to the 0-based parameters set by
	 * bindQueryByPrimaryKey.
	 */
	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, emp_id, hr_reason_id, description, workflow_process_id, timesheet_usage, workflow_usage, reason_type_id, notes, allow_pre_not, allow_post_not, allow_whole_day, allow_half_day, allow_daily_interval, allow_recurring_interval, allow_long_interval, check_hours_overlaps, check_daily_unique, mandatory_cause_send, mandatory_cause_approve, mandatory_cause_reject, mandatory_approver, mandatory_joborder, is_cause_fiscal_code, view_order, missingstamp_allow_future, overtime_has_wizard, overtime_check_type, overtime_selection_items, listed_causes, plantb_id, presgrp_id, group_id, selfld_id, cancel_activ_req_status, cancel_activ_user_type, cancel_process_id, cause_id, is_auto_approved, has_attachments, attachments_handling_id, missingstamp_def_requests_count, missingstamp_max_requests, missingstamp_has_distinct_additional_data, sync_stamp from employee_hr_reasons where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
	}

	/**
	 * Sets every non-key column and ends with the key, in the order bound by bindForFullUpdate.
	 */
	@Override
	protected String getUpdateString() {
		return "update employee_hr_reasons set description = ?,  workflow_process_id = ?,  timesheet_usage = ?,  workflow_usage = ?,  reason_type_id = ?,  notes = ?,  allow_pre_not = ?,  allow_post_not = ?,  allow_whole_day = ?,  allow_half_day = ?,  allow_daily_interval = ?,  allow_recurring_interval = ?,  allow_long_interval = ?,  check_hours_overlaps = ?,  check_daily_unique = ?,  mandatory_cause_send = ?,  mandatory_cause_approve = ?,  mandatory_cause_reject = ?,  mandatory_approver = ?,  mandatory_joborder = ?,  is_cause_fiscal_code = ?,  view_order = ?,  missingstamp_allow_future = ?,  overtime_has_wizard = ?,  overtime_check_type = ?,  overtime_selection_items = ?,  listed_causes = ?,  plantb_id = ?,  presgrp_id = ?,  group_id = ?,  selfld_id = ?,  cancel_activ_req_status = ?,  cancel_activ_user_type = ?,  cancel_process_id = ?,  cause_id = ?,  is_auto_approved = ?,  has_attachments = ?,  attachments_handling_id = ?,  missingstamp_def_requests_count = ?,  missingstamp_max_requests = ?,  missingstamp_has_distinct_additional_data = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  hr_reason_id = ? ";
	}
 }
