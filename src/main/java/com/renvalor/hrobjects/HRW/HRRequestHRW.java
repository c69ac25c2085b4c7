/*
 * Holds the state shared by the requests of the attendance workflow and turns it into timeline
 * entries, server payloads and database rows. Static helpers decide which justification behaviours
 * a reason allows and whether a behaviour fits a timeline item. During a download, the initialize
 * step restamps local rows that still carry a local state, each server record then replaces its
 * row with a zero local state, and the additional arrays store the approvers' actions and the
 * attendance links of that request. Subclass columns are read and bound at fixed offsets after the
 * base columns, and the reason is loaded lazily and cached until the request's employee or reason
 * id changes.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestStatusInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRRequestStatusInfo;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request of the attendance workflow (justification, missing stamp, change of shift, cancel):
 * the workflow state of the request (level, processed, approver's action), its reason and the
 * columns of its kind. The approver's action of the logged user is its workflow DAO.
 */
public abstract class HRRequestHRW extends HRRequest implements IHRRequestHRW
{
	public static final String JSON_workflow_level = "workflow_level";
	public static final String JSON_processed = "processed";
	public static final String JSON_is_pre_not = "is_pre_not";
	public static final String JSON_is_post_not = "is_post_not";
	public static final String JSON_reason_id = "reason_id";
	public static final String JSON_actions = "actions";

	/**
	 * Holds one of the BEHAVIOUR_ constants; emptyValues resets it to BEHAVIOUR_UNSPECIFIED.
	 */
	protected int behaviour;
	protected int workflow_level;
	protected boolean workflow_is_pre_not;
	protected boolean workflow_is_post_not;
	protected boolean workflow_processed;
	protected String local_anomaly_id;
	protected int local_target_approver_user_id;
	protected IHRSpecializedTime justification_start_time;
	protected IHRSpecializedTime justification_end_time;
	protected String hr_reason_id;
	protected double quantity;
	protected String job_order_id;
	protected boolean local_is_whole_day;
	protected boolean local_is_half_day_morning;
	protected boolean local_is_half_day_afternoon;
	protected boolean local_is_interval;
	protected boolean local_is_recurring_interval;
	protected boolean local_is_long_interval;
	protected HRSpecializedTime missingstamp_time;
	protected IHRStamp.Direction missingstamp_direction;
	protected String shift_id;
	/**
	 * Four start/end pairs: the setters put start N at index 2(N-1) and end N right after it, so
	 * StartTime3 is index 4 and EndTime3 index 5. The length 8 also fixes the database column
	 * offsets used in getDbValuesSpecific and bindSpecific.
	 */
	protected IHRSpecializedTime[] shift_times = new IHRSpecializedTime[8];
	protected IHRRequest.RequestSource target_req_source;
	protected int target_req_number;

	/** The reason of the request, keyed by the request's employee. */
	protected HREmployeeReasonHRW reason = new HREmployeeReasonHRW();
	/**
	 * Not read from the database or JSON here; it is attached through setWorkflowDao, cleared by
	 * emptyValues, and isTodo reads it for approvers.
	 */
	protected HRRequestWorkFlowActionHRW workflow_dao;
	protected boolean approver_mode;
	/**
	 * Only set to true here; emptyValues leaves it as it is, so an item stays disabled after its
	 * values are reloaded.
	 */
	private boolean context_actions_disabled;

	// ---------------------------------------------------------------------------------------------
	// behaviours

	/**
	 * The justification behaviours a reason allows: whole day, half days, intervals, quantity, the
	 * missing stamp and the change of shift, in this order.
	 */
	public static List<Integer> getValidJustificationBehaviours(HREmployeeReasonHRW reason)
	{
		List<Integer> list = new ArrayList<>();
		// A null reason gives an empty list rather than null.
		if (reason == null)
			return list;
		// A reason whose id equals this marker allows only the missing-stamp behaviour; its allow
		// flags are not read.
		if (StringUtilities.Equal(reason.getHrReasonId(), "~~~~MS~~~~"))
		{
			list.add(BEHAVIOUR_MISSINGSTAMP);
			return list;
		}
		if (reason.getAllowWholeDay())
			list.add(BEHAVIOUR_WHOLE_DAY);
		// Half day always adds both halves; e.g. a reason allowing whole day and half day gives
		// WHOLE_DAY, HALF_DAY_MORNING, HALF_DAY_AFTERNOON.
		if (reason.getAllowHalfDay())
		{
			list.add(BEHAVIOUR_HALF_DAY_MORNING);
			list.add(BEHAVIOUR_HALF_DAY_AFTERNOON);
		}
		if (reason.getAllowDailyInterval())
			list.add(BEHAVIOUR_DAILY_INTERVAL);
		if (reason.getAllowRecurringInterval())
			list.add(BEHAVIOUR_RECURRING_INTERVAL);
		if (reason.getAllowLongInterval())
			list.add(BEHAVIOUR_LONG_INTERVAL);
		return list;
	}

	/**
	 * Whether a justification behaviour may act on a timeline item: behaviour 0 of the item
	 * accepts every style, otherwise the style must be the item's one; action 3 (cancel) accepts
	 * every style.
	 */
	public static boolean isBehaviourCompatible(int style, int request_behaviour, int action_behaviour)
	{
		// Example: an item with a daily-interval behaviour rejects a whole-day style for any
		// action other than 3, since the two differ.
		if (action_behaviour == 3 || request_behaviour == BEHAVIOUR_UNSPECIFIED)
			return true;
		return style == request_behaviour;
	}

	/** Whether the local state of a request marks a send that the server refused. */
	public static boolean hasErrorStatus(short local_modified)
	{
		// Zero and positive values give false; e.g. -1 gives true.
		return local_modified < 0;
	}

	// ---------------------------------------------------------------------------------------------
	// values

	public int getBehaviour() { return behaviour; }
	public void setBehaviour(int value) { behaviour = value; }
	/**
	 * The interface's name for the behaviour; it returns the same field as getBehaviour.
	 */
	@Override
	public int getJustificationBehaviour() { return behaviour; }
	@Override
	public int getWorkflowLevel() { return workflow_level; }
	public void setWorkflowLevel(int value) { workflow_level = value; }
	public boolean getWorkflowIsPreNot() { return workflow_is_pre_not; }
	public void setWorkflowIsPreNot(boolean value) { workflow_is_pre_not = value; }
	public boolean getWorkflowIsPostNot() { return workflow_is_post_not; }
	public void setWorkflowIsPostNot(boolean value) { workflow_is_post_not = value; }
	@Override
	public boolean getWorkflowProcessed() { return workflow_processed; }
	public void setWorkflowProcessed(boolean value) { workflow_processed = value; }
	public int getLocalTargetApproverUserId() { return local_target_approver_user_id; }
	public void setLocalTargetApproverUserId(int value) { local_target_approver_user_id = value; }
	public IHRSpecializedTime getStartTime() { return justification_start_time; }
	public void setStartTime(IHRSpecializedTime value) { justification_start_time = value; }
	public IHRSpecializedTime getEndTime() { return justification_end_time; }
	public void setEndTime(IHRSpecializedTime value) { justification_end_time = value; }
	public String getHrReasonId() { return hr_reason_id; }
	public void setHrReasonId(String value) { hr_reason_id = value; }
	public double getQuantity() { return quantity; }
	public void setQuantity(double value) { quantity = value; }
	public String getJobOrderId() { return job_order_id; }
	public void setJobOrderId(String value) { job_order_id = value; }
	public boolean getLocalIsWholeDay() { return local_is_whole_day; }
	public void setLocalIsWholeDay(boolean value) { local_is_whole_day = value; }
	public boolean getLocalIsHalfDayMorning() { return local_is_half_day_morning; }
	public void setLocalIsHalfDayMorning(boolean value) { local_is_half_day_morning = value; }
	public boolean getLocalIsHalfDayAfternoon() { return local_is_half_day_afternoon; }
	public void setLocalIsHalfDayAfternoon(boolean value) { local_is_half_day_afternoon = value; }
	public boolean getLocalIsInterval() { return local_is_interval; }
	public void setLocalIsInterval(boolean value) { local_is_interval = value; }
	public boolean getLocalIsRecurringInterval() { return local_is_recurring_interval; }
	public void setLocalIsRecurringInterval(boolean value) { local_is_recurring_interval = value; }
	public boolean getLocalIsLongInterval() { return local_is_long_interval; }
	public void setLocalIsLongInterval(boolean value) { local_is_long_interval = value; }
	public IHRSpecializedTime getMissingStampTime() { return missingstamp_time; }
	public void setMissingStampTime(HRSpecializedTime value) { missingstamp_time = value; }
	public IHRStamp.Direction getDirection() { return missingstamp_direction; }
	public void setDirection(IHRStamp.Direction value) { missingstamp_direction = value; }
	public String getShiftId() { return shift_id; }
	public void setShiftId(String value) { shift_id = value; }
	public void setStartTime1(IHRSpecializedTime value) { shift_times[0] = value; }
	public void setEndTime1(IHRSpecializedTime value) { shift_times[1] = value; }
	public void setStartTime2(IHRSpecializedTime value) { shift_times[2] = value; }
	public void setEndTime2(IHRSpecializedTime value) { shift_times[3] = value; }
	public void setStartTime3(IHRSpecializedTime value) { shift_times[4] = value; }
	public void setEndTime3(IHRSpecializedTime value) { shift_times[5] = value; }
	public void setStartTime4(IHRSpecializedTime value) { shift_times[6] = value; }
	public void setEndTime4(IHRSpecializedTime value) { shift_times[7] = value; }
	public IHRRequest.RequestSource getTargetReqSource() { return target_req_source; }
	public void setTargetReqSource(IHRRequest.RequestSource value) { target_req_source = value; }
	public int getTargetReqNumber() { return target_req_number; }
	public void setTargetReqNumber(int value) { target_req_number = value; }

	public HREmployeeReasonHRW getReason()
	{
		// The cache is reloaded when the stored reason differs in id or employee from this
		// request; e.g. after setHrReasonId changes the id, the next call reads the new reason
		// from the database.
		if (!StringUtilities.Equal(reason.getHrReasonId(), hr_reason_id) || !getEmpIdent().equals(reason.getHREmpIdent()))
		{
			// Clearing first means the previous reason's values do not stay with the new key.
			reason.emptyValues();
			reason.setHREmpIdent(getEmpIdent());
			reason.setHrReasonId(hr_reason_id);
			// Lookup errors go to a throwaway errorInfo and are not reported to the caller.
			reason.getByPrimaryKey(new errorInfo());
		}
		return reason;
	}

	public HRRequestWorkFlowActionHRW getWorkflowDao() { return workflow_dao; }
	public void setWorkflowDao(HRRequestWorkFlowActionHRW value) { workflow_dao = value; }
	public boolean getApproverMode() { return approver_mode; }
	public void setApproverMode(boolean value) { approver_mode = value; }

	// ---------------------------------------------------------------------------------------------
	// timeline item

	@Override
	public boolean isInProgress()
	{
		return getStatusInfo().isInProgress();
	}

	@Override
	public IHRRequestStatusInfo getStatusInfo()
	{
		// Built anew on each call, so it reflects the current status, processed flag and error
		// state; the error flag comes from hasErrorStatus.
		return new HRRequestStatusInfo(new HRRequestIdent(req_source, req_number), status, workflow_processed, hasErrorStatus(local_modified));
	}

	@Override
	public boolean isTodo(boolean isApprover)
	{
		// A local draft is a to-do for anyone; otherwise an approver has one only when the
		// attached action allows approving or rejecting, and a requester only when the last send
		// was refused.
		if (status == IHRRequest.RequestStatus.LocalDraft)
			return true;
		if (isApprover)
			return workflow_dao != null && (workflow_dao.getAllowApprove() || workflow_dao.getAllowReject());
		return hasErrorStatus(local_modified);
	}

	@Override
	public int daysToEndOfDeadline()
	{
		// The largest int stands for no deadline, matching the three deadline flags below, which
		// are all false.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isDeadlineWarning() { return false; }

	@Override
	public boolean isDeadlineUrgent() { return false; }

	@Override
	public boolean isDeadlineExpired() { return false; }

	@Override
	public String getEmployeeInfos(Context context, boolean detailedInfos)
	{
		// Without person info the employee falls back to company id and employee id joined by a
		// space.
		if (person_info == null)
			return company_id + " " + emp_id;
		String name = person_info.getSbjInfo().getSurname() + " " + person_info.getSbjInfo().getName();
		// Surname comes before name; the detailed form appends the company description in
		// parentheses.
		return detailedInfos ? name + " (" + person_info.getCompanyInfo().getDescription() + ")" : name;
	}

	@Override
	public String getDashboardDescription(Context Ctx)
	{
		return getItemDescription(Ctx);
	}

	@Override
	public boolean hasTimelineDateTimeReference() { return true; }

	@Override
	public IHRDateTime getTimelineDateTimeReference()
	{
		// Places the item on its start date with a zero time.
		return new com.renvalor.commonobjects.datetime.HRDateTime(start_date, com.renvalor.commonobjects.datetime.HRTime.zero());
	}

	@Override
	public boolean isSameContent(ITimelineItem item)
	{
		// A change of status or local state makes the content differ even for the same event, so a
		// sync that changes either counts as a change of the item.
		return item instanceof HRRequestHRW && isSameEvent((HRRequestHRW) item)
				&& ((HRRequestHRW) item).status == status && ((HRRequestHRW) item).local_modified == local_modified;
	}

	@Override
	public void disableContextActions() { context_actions_disabled = true; }

	@Override
	public boolean hasDisabledContextActions() { return context_actions_disabled; }

	@Override
	public String getItemTitle(Context context)
	{
		// Falls back to the reason id when the request has no description.
		return StringUtilities.isEmpty(generic_description) ? hr_reason_id : generic_description;
	}

	@Override
	public String getItemDescription(Context context)
	{
		// A one-day request shows its date once; a request over several days shows start and end
		// joined by a dash, then the status description.
		String dates = start_date.equals(end_date) ? start_date.toString() : start_date + " - " + end_date;
		return dates + " " + getStatusInfo().getStatusDescription(context);
	}

	@Override
	public int getColor(Context context)
	{
		return status.getColor(context);
	}

	@Override
	public String getFilterTarget()
	{
		// The null context goes to methods that, as written in this class, do not read it.
		return getEmployeeInfos(null, false) + " " + getItemTitle(null);
	}

	// ---------------------------------------------------------------------------------------------
	// rules

	/** Two requests are the same event when they are of the same employee, source and days. */
	protected boolean isSameEvent(HRRequestHRW req)
	{
		// The request number is not compared, so two requests of the same employee, source and
		// days count as one event.
		return req.req_source == req_source && getEmpIdent().equals(req.getEmpIdent())
				&& start_date.equals(req.start_date) && end_date.equals(req.end_date);
	}

	/**
	 * Subclasses return false to skip the date check in validate.
	 */
	protected boolean hasDate() { return true; }

	protected boolean hasTime() { return false; }

	/**
	 * Checks the request before it is stored: an employee, valid dates in order.
	 */
	protected boolean validate(boolean is_insert, errorInfo err_info)
	{
		// A missing employee reports only that error; the dates are checked only once the employee
		// is set and hasDate allows it.
		if (StringUtilities.isEmpty(company_id) || StringUtilities.isEmpty(emp_id))
			err_info.addError(new errorItem().setNativeErrorMessageId(R.string.request_error_no_employee_hrw));
		else if (hasDate() && (start_date.isZero() || end_date.isZero() || end_date.before(start_date)))
			err_info.addError(new errorItem().setNativeErrorMessageId(R.string.request_error_dates_hrw));
		// The result reflects every error already in err_info, not only those added here.
		return err_info.isAllOk();
	}

	/**
	 * The reason must be one the employee may use for this source and dates; a failure is an error
	 * of the given check.
	 */
	protected boolean check_reason(errorInfo err_info)
	{
		// Runs only on a clean errorInfo. When the reason check fails without recording an error
		// of its own, the generic reason error is added, so a failure always leaves err_info not
		// ok.
		if (err_info.isAllOk() && !HREmployeeReasonHRW.validate(this, err_info) && err_info.isAllOk())
			err_info.addError(new errorItem().setNativeErrorMessageId(R.string.request_error_reason_hrw));
		return err_info.isAllOk();
	}

	protected void check_reason()
	{
		// A fresh errorInfo keeps errors of an earlier check out of this result.
		validation_info = new errorInfo();
		check_reason(validation_info);
	}

	/**
	 * Holds the outcome of the last check_reason call.
	 */
	protected errorInfo validation_info = new errorInfo();

	// ---------------------------------------------------------------------------------------------
	// web service

	@Override
	public void fromWebServiceValues(JSONObjectExt jobj) throws JSONException
	{
		super.fromWebServiceValues(jobj);
		// Missing keys give level 0, not processed and an empty reason id; the id is trimmed.
		workflow_level = jobj.optInt(JSON_workflow_level, 0);
		workflow_processed = jobj.optBoolean(JSON_processed, false);
		hr_reason_id = jobj.optString(JSON_reason_id, "").trim();
	}

	@Override
	public void toWebServiceValues(JSONObjectExt jobj) throws JSONException
	{
		super.toWebServiceValues(jobj);
		jobj.put(JSON_reason_id, hr_reason_id);
		// Only missing-stamp requests carry the time, its pre/post flags and the direction, which
		// is sent as its HR code.
		if (req_source == IHRRequest.RequestSource.Attendance_MissingStamp)
		{
			jobj.put("time", missingstamp_time.toShortString());
			jobj.put(JSON_is_pre_not, missingstamp_time.isPreNot());
			jobj.put(JSON_is_post_not, missingstamp_time.isPostNot());
			jobj.put("direction", missingstamp_direction.getHRcode());
		}
	}

	/** Reads a request of the timesheet's payload: the same keys as the workflow's. */
	protected void fromWebServiceValues_GTL(JSONObjectExt jobj) throws JSONException
	{
		fromWebServiceValues(jobj);
	}

	@Override
	public void fromProto(GeneratedMessageV3 record)
	{
		super.fromProto(record);
		// Only missing-stamp records carry data read here; other record types are read by the base
		// class alone.
		if (record instanceof HrHrwData.MissingStampRequestRecord)
			setDataFromProto(((HrHrwData.MissingStampRequestRecord) record).getData());
	}

	protected void setDataFromProto(HrHrwData.MissingStampRequestData data)
	{
		// Ids are trimmed as in the JSON reader.
		company_id = data.getEmployee().getCompanyId().trim();
		emp_id = data.getEmployee().getEmployeeId().trim();
	}

	/**
	 * The requests not yet sent (drafts, changes, refused sends) are kept by the sync that follows
	 * the download: they get the current sync level.
	 */
	@Override
	protected void processDataFromWebServiceResponse_initialize(short sync_id, DbSyncContext sync_context, errorInfo err)
	{
		DbStatement stmt = DbSelector.get().createStatement();
		// A nonzero local state includes negative values, which hasErrorStatus reads as refused
		// sends, as well as positive ones.
		stmt.setSqlString("update " + getTableNameSTATIC() + " set sync_stamp = ? where local_modified <> 0");
		// The sync level is the only parameter; the update runs only when reading and binding it
		// succeeded.
		stmt.bind(sync_context.getSyncLevel(err), 1, err);
		if (err.isAllOk())
			stmt.executeUpdateDelete(err);
	}

	/**
	 * A record of the server is stored as it comes (in sync) and becomes the request's state.
	 */
	@Override
	protected void processDataFromWebServiceResponse_record(JSONObjectExt item, short sync_id, DbSyncContext sync_context, errorInfo err) throws JSONException
	{
		// Clearing first keeps values of an earlier record from surviving when a key is absent
		// from this one.
		emptyValues();
		fromWebServiceValues(item);
		// A zero local state marks the row as the server's copy, which the initialize step's
		// update leaves out.
		local_modified = 0;
		sync_context.setSyncStamp(this);
		doReplace(err);
	}

	/**
	 * The approvers' actions on the request and its links to anomalies and overtimes.
	 */
	@Override
	protected void processDataFromWebServiceResponse_processAdditionalArrays(JSONObjectExt item, short sync_id, boolean first_sync, DbSyncContext sync_context, errorInfo err) throws JSONException
	{
		// A missing actions array skips the loop, and the loop stops at the first error.
		JSONArray actions = item.optJSONArray(JSON_actions);
		HRRequestWorkFlowActionHRW action = new HRRequestWorkFlowActionHRW();
		for (int i = 0; actions != null && i < actions.length() && err.isAllOk(); i++)
		{
			// One action object is reused, so it is cleared on each pass and keyed to this request
			// before the server values are read, since that reader does not set the request key.
			action.emptyValues();
			action.setReqSource(req_source);
			action.setReqNumber(req_number);
			action.fromWebServiceValues(JSONObjectExt.getCopy(actions.getJSONObject(i)));
			// Server actions are stored with a zero local state, like the request itself.
			action.setLocalModified((short) 0);
			sync_context.setSyncStamp(action);
			action.doReplace(err);
		}
		HRRequestHRWAttendanceLink link = new HRRequestHRWAttendanceLink();
		// The two link kinds, 1 then 2, are replaced only while no error has occurred.
		if (err.isAllOk())
			link.ReplaceFromWebServiceValues(item, this, 1, err);
		if (err.isAllOk())
			link.ReplaceFromWebServiceValues(item, this, 2, err);
	}

	// ---------------------------------------------------------------------------------------------
	// db

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Times are reset to zero objects rather than null, because bindSpecific calls toDbField
		// on each of them.
		behaviour = BEHAVIOUR_UNSPECIFIED;
		workflow_level = 0;
		workflow_is_pre_not = false;
		workflow_is_post_not = false;
		workflow_processed = false;
		local_anomaly_id = "";
		local_target_approver_user_id = 0;
		justification_start_time = HRSpecializedTime.zero();
		justification_end_time = HRSpecializedTime.zero();
		hr_reason_id = "";
		quantity = 0;
		job_order_id = "";
		local_is_whole_day = false;
		local_is_half_day_morning = false;
		local_is_half_day_afternoon = false;
		local_is_interval = false;
		local_is_recurring_interval = false;
		local_is_long_interval = false;
		missingstamp_time = HRSpecializedTime.zero();
		missingstamp_direction = IHRStamp.Direction.Unspecified;
		shift_id = "";
		// Every shift slot gets a zero time for the same reason.
		for (int i = 0; i < shift_times.length; i++)
			shift_times[i] = HRSpecializedTime.zero();
		target_req_source = IHRRequest.RequestSource.Unknown;
		target_req_number = 0;
		// The approver's action and mode are not among the columns read here; clearing them keeps
		// a reused object from showing a previous request's action.
		workflow_dao = null;
		approver_mode = false;
	}

	@Override
	protected void getDbValuesSpecific(DbBaseQuery query, int pos)
	{
		// Reads 31 columns, pos to pos+30, in the order bindSpecific writes them; pos is the first
		// column after the base class's.
		behaviour = query.getValue(pos, behaviour);
		workflow_level = query.getValue(pos + 1, workflow_level);
		workflow_is_pre_not = query.getValue(pos + 2, workflow_is_pre_not);
		workflow_is_post_not = query.getValue(pos + 3, workflow_is_post_not);
		workflow_processed = query.getValue(pos + 4, workflow_processed);
		local_anomaly_id = query.getValue(pos + 5, local_anomaly_id);
		local_target_approver_user_id = query.getValue(pos + 6, local_target_approver_user_id);
		justification_start_time = HRSpecializedTime.buildFromDbField(query.getValue(pos + 7, HRSpecializedTime.getDbFieldTYPE()));
		justification_end_time = HRSpecializedTime.buildFromDbField(query.getValue(pos + 8, HRSpecializedTime.getDbFieldTYPE()));
		hr_reason_id = query.getValue(pos + 9, hr_reason_id);
		quantity = query.getValue(pos + 10, quantity);
		job_order_id = query.getValue(pos + 11, job_order_id);
		local_is_whole_day = query.getValue(pos + 12, local_is_whole_day);
		local_is_half_day_morning = query.getValue(pos + 13, local_is_half_day_morning);
		local_is_half_day_afternoon = query.getValue(pos + 14, local_is_half_day_afternoon);
		local_is_interval = query.getValue(pos + 15, local_is_interval);
		local_is_recurring_interval = query.getValue(pos + 16, local_is_recurring_interval);
		local_is_long_interval = query.getValue(pos + 17, local_is_long_interval);
		missingstamp_time = HRSpecializedTime.buildFromDbField(query.getValue(pos + 18, HRSpecializedTime.getDbFieldTYPE()));
		// The direction is stored as its app code, unlike the HR code sent to the server.
		missingstamp_direction = IHRStamp.Direction.fromAppCode(query.getValue(pos + 19, IHRStamp.Direction.getAppCodeTYPE()));
		shift_id = query.getValue(pos + 20, shift_id);
		for (int i = 0; i < shift_times.length; i++)
			shift_times[i] = HRSpecializedTime.buildFromDbField(query.getValue(pos + 21 + i, HRSpecializedTime.getDbFieldTYPE()));
		target_req_source = IHRRequest.RequestSource.fromAppCode(query.getValue(pos + 29, IHRRequest.RequestSource.getAppCodeTYPE()));
		target_req_number = query.getValue(pos + 30, target_req_number);
	}

	@Override
	protected void bindSpecific(DbStatement stm, int pos, errorInfo err)
	{
		// Each value goes to the same offset getDbValuesSpecific reads it from; a column moved in
		// one method must move in the other.
		stm.bind(behaviour, pos, err)
				.bind(workflow_level, pos + 1, err)
				.bind(workflow_is_pre_not, pos + 2, err)
				.bind(workflow_is_post_not, pos + 3, err)
				.bind(workflow_processed, pos + 4, err)
				.bind(local_anomaly_id, pos + 5, err)
				.bind(local_target_approver_user_id, pos + 6, err)
				.bind(justification_start_time.toDbField(), pos + 7, err)
				.bind(justification_end_time.toDbField(), pos + 8, err)
				.bind(hr_reason_id, pos + 9, err)
				.bind(quantity, pos + 10, err)
				.bind(job_order_id, pos + 11, err)
				.bind(local_is_whole_day, pos + 12, err)
				.bind(local_is_half_day_morning, pos + 13, err)
				.bind(local_is_half_day_afternoon, pos + 14, err)
				.bind(local_is_interval, pos + 15, err)
				.bind(local_is_recurring_interval, pos + 16, err)
				.bind(local_is_long_interval, pos + 17, err)
				.bind(missingstamp_time.toDbField(), pos + 18, err)
				.bind(missingstamp_direction.getAppCode(), pos + 19, err)
				.bind(shift_id, pos + 20, err);
		for (int i = 0; i < shift_times.length; i++)
			stm.bind(shift_times[i].toDbField(), pos + 21 + i, err);
		stm.bind(target_req_source.getAppCode(), pos + 29, err)
				.bind(target_req_number, pos + 30, err);
	}
}
