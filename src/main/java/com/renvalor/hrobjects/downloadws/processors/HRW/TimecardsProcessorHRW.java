/*
 * Imports one timecard download into local attendance tables for a user job or an approver job,
 * chosen by the job name. processJSON reads the target, date range and behaviour parameters, then
 * walks the response arrays in a fixed order: shifts, unmodified and rounded stamps,
 * justifications, anomalies, overtimes and holidays. Each row fills a reused record that is
 * emptied, keyed, merged with the JSON and replaced, and every employee seen is added to the
 * targets. For approvers, rows of the approver's own employee are skipped, except overtimes. A
 * shared errorInfo gates every step, and customSync runs last, using the targets and date range
 * gathered earlier to register the synced tables.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRModuleDefaultEmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HREmployeeShiftHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRWAttendanceLink;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceHolidays;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasonLink;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceShifts;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TimecardsProcessorHRW extends HRJobsProcessorJSON
{
	/**
	 * Keys read from every response row; company and employee ids together form the employee
	 * identity used for exclusion and for the targets.
	 */
	private static final String JSON_company_id = "company_id";
	private static final String JSON_item_date = "date";
	private static final String JSON_shift_id = "shift_id";
	private static final String JSON_hr_reason_id = "reason_id";
	private static final String JSON_emp_id = "employee_id";
	
	/**
	 * Holds, per employee and per date, the last item number given to an anomaly; it is created
	 * once in the constructor and never cleared, so numbering continues across calls on the same
	 * instance.
	 */
	private HashMap<IHREmpIdent, HashMap<IHRDate, Integer>> employeesDatesItemMap;
	/**
	 * True for the approver job and false for the user job; it is set at the start of processJSON
	 * and read afterwards by the filters, the link saves and customSync.
	 */
	private boolean p_approver;
	/**
	 * Targets passed in with the job, defaulting to a new HRTargetsHRW when the parameter is
	 * absent; every imported employee is appended to its employee list, which customSync later
	 * iterates.
	 */
	private HRTargetsHRW p_targets;
	/**
	 * Date range from the job parameters, used only to bound the tables synced or registered in
	 * customSync.
	 */
	private IHRDateRange p_dates;
	private boolean p_todo;

	public TimecardsProcessorHRW()
	{
		super();
		employeesDatesItemMap = new HashMap<IHREmpIdent, HashMap<IHRDate,Integer>>();
	}

	@Override
	protected void processJSON(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err) throws Exception 
	{
		// Stays false for any other job name, or when an error is already set on entry, and in
		// that case the method does nothing.
		boolean lcl_can_apply = false;
		if (err.isAllOk())
		{
			if (job.getJobName().equals("GetTimeCardUserHRWJob"))
			{
				p_approver = false;
				lcl_can_apply = true;
			}
			else if (job.getJobName().equals("GetTimeCardApproverHRWJob"))
			{
				p_approver = true;
				lcl_can_apply = true;
			}
		}

		if (lcl_can_apply)
		{
			if (err.isAllOk())
			{
				// Parameters are read first because the exclusion lookup, the row filters and
				// customSync all depend on them.
				p_targets = job.getParameters().getObject("TargetsParamKey", new HRTargetsHRW());
				p_dates = job.getParameters().getDateRange("DateRangeParamKey");
				p_todo = StringUtilities.Equal(job.getParameters().getString("BehaviourParamKey", ""), "TODO");
				IHREmpIdent lcl_empToBeLeftOut = null;
				if (p_approver)
				{
					// May return null if the user or its default employee cannot be found; then no
					// row is skipped.
					lcl_empToBeLeftOut = GetEmployeeToBeExcluded(err);
				}
				//shifts suggestion
				if (err.isAllOk())
				{
					// One record of each kind is reused for every row, so emptyValues must run
					// first on each row to keep fields from the previous row from carrying over.
					HRWorkFlowAttendanceShifts lcl_line = new HRWorkFlowAttendanceShifts();
					HREmployeeShiftHRW lcl_empline = new HREmployeeShiftHRW();
					JSONArray lcl_data = getResponse().getJSONArray("shifts");
					for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
					{
						JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));

						IHREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
						//skip the approver's own employee
						if (!p_approver || (lcl_empToBeLeftOut == null || !lcl_empToBeLeftOut.equals(lcl_ident)))
						{
							lcl_line.emptyValues();
							lcl_line.setCompanyId(lcl_ident.getCompanyId());
							lcl_line.setEmpId(lcl_ident.getEmpId());
							lcl_line.setItemDate(lcl_json.getHRDate(JSON_item_date));
							// The record is looked up by company, employee and date; only if that
							// leaves err ok are the JSON values applied, the sync stamp set and
							// the row replaced.
							lcl_line.getByPrimaryKey(err);
							if (err.isAllOk())
							{
								p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
								lcl_line.fromWebServiceValues(lcl_json);
								getSyncContext().setSyncStamp(lcl_line);
								lcl_line.doReplace(err);
							}
							if (!err.isAllOk())
							{
								// Breaks before the employee-shift record, so a failed attendance
								// row never produces its shift entry.
								break;
							}
							lcl_empline.emptyValues();
							lcl_empline.setCompanyId(lcl_ident.getCompanyId());
							lcl_empline.setEmpId(lcl_ident.getEmpId());
							// The employee-shift record is keyed by company, employee and shift
							// id; an error here is not checked inline but ends the loop through
							// the loop condition.
							lcl_empline.setShiftId(lcl_json.getString(JSON_shift_id));
							lcl_empline.getByPrimaryKey(err);
							if (err.isAllOk())
							{
								lcl_empline.fromWebServiceValues(lcl_json);
								getSyncContext().setSyncStamp(lcl_empline);
								lcl_empline.doReplace(err);
							}
						}
					}
				}
					//stamps original
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceStamps lcl_line = new HRWorkFlowAttendanceStamps();
						JSONArray lcl_data = getResponse().getJSONArray("unmodified_stamps");
						for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
						{
							JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));
							HREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
							//skip the approver's own employee
							if (!p_approver || (lcl_empToBeLeftOut == null || !lcl_empToBeLeftOut.equals(lcl_ident)))
							{
								lcl_line.emptyValues();
								lcl_line.setHREmpIdent(lcl_ident);
								// Marks the row as an original stamp before the JSON is applied;
								// the rounded section calls setIsRounded instead, so both arrays
								// go into the same table and are told apart by this flag.
								lcl_line.setIsOriginal(true);
								lcl_line.fromWebServiceValuesHRW(lcl_json);
								getSyncContext().setSyncStamp(lcl_line);
								// Stamps are replaced without a prior key lookup, and the employee
								// is added to the targets even if the replace failed; the loop
								// condition then stops before the next row.
								lcl_line.doReplace(err);
								p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
							}
						}
					}
					
					//stamps rounded
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceStamps lcl_line = new HRWorkFlowAttendanceStamps();
						JSONArray lcl_data = getResponse().getJSONArray("rounded_stamps");
						for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
						{
							JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));
							
							HREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
							//skip the approver's own employee
							if (!p_approver || (lcl_empToBeLeftOut == null || !lcl_empToBeLeftOut.equals(lcl_ident)))
							{
								lcl_line.emptyValues();
								lcl_line.setHREmpIdent(lcl_ident);
								lcl_line.setIsRounded(true);
								lcl_line.fromWebServiceValuesHRW(lcl_json);
								getSyncContext().setSyncStamp(lcl_line);
								lcl_line.doReplace(err);
								p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
							}
						}
					}
					
					//justifications
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceReasons lcl_line = new HRWorkFlowAttendanceReasons();
						HREmployeeReasonHRW lcl_empline = new HREmployeeReasonHRW();
						JSONArray lcl_data = getResponse().getJSONArray("justifications");
						for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
						{
							JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));
							HREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
							//skip the approver's own employee
							if (!p_approver || (lcl_empToBeLeftOut == null || !lcl_empToBeLeftOut.equals(lcl_ident)))
							{
								lcl_line.emptyValues();
								lcl_line.setHREmpIdent(lcl_ident);
								lcl_line.setItemDate(lcl_json.getHRDate(JSON_item_date));
								// The item number is the row's position in the whole
								// justifications array, not a count per employee and date, so with
								// rows for employees A, B, A the second A row gets 2.
								lcl_line.setItemNr(i);
								lcl_line.getByPrimaryKey(err);
								if (err.isAllOk())
								{
									p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
									lcl_line.fromWebServiceValuesHRW(lcl_json);
									getSyncContext().setSyncStamp(lcl_line);
									lcl_line.doReplace(err);
								}
								if (!err.isAllOk())
								{
									break;
								}
								// The reason the justification refers to is stored as an employee
								// reason; an error there ends the loop through the loop condition.
								parseReason(lcl_json, lcl_empline, err);
							}
						}
					}
					
					//anomalies
					if (err.isAllOk())
					{
						// Fresh records are passed in, so the helper reuses its own instances for
						// every anomaly row.
						processAnomaliesArray(err, lcl_empToBeLeftOut, new HRWorkFlowAttendanceAnomalies(), 
								new HRWorkFlowAttendanceReasonLink(), new HREmployeeReasonHRW(), 
								new HRRequestHRWAttendanceLink(), getResponse().getJSONArray("anomalies"));
					}
					
					
					//overtimes
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceOvertimes lcl_line = new HRWorkFlowAttendanceOvertimes();
						HRWorkFlowAttendanceReasonLink lcl_lineovertimereason = new HRWorkFlowAttendanceReasonLink();
						HREmployeeReasonHRW lcl_reason = new HREmployeeReasonHRW();
						HRRequestHRWAttendanceLink lcl_request = new HRRequestHRWAttendanceLink();
						
						JSONArray lcl_data = getResponse().getJSONArray("overtimes");
						for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
						{
							JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));
							HREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
							//in TODO mode the approver's own overtimes are not replaced
							boolean lcl_dontsave_todo = p_approver && p_todo && (lcl_empToBeLeftOut != null && lcl_empToBeLeftOut.equals(lcl_ident));
							lcl_line.emptyValues();
							lcl_line.setHREmpIdent(lcl_ident);
							lcl_line.setItemDate(lcl_json.getHRDate(JSON_item_date));
							// As with justifications, the item number is the array index.
							lcl_line.setItemNr(i);
							lcl_line.getByPrimaryKey(err);
							if (err.isAllOk())
							{
								p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
								lcl_line.fromWebServiceValues(lcl_json);
								getSyncContext().setSyncStamp(lcl_line);
								if (!lcl_dontsave_todo)
								{
									lcl_line.doReplace(err);
								}
							}
							if (!err.isAllOk())
							{
								break;
							}
							parseReason(lcl_json, lcl_reason, err);
							if (!err.isAllOk())
							{
								break;
							}
							getSyncContext().setSyncStamp(lcl_lineovertimereason);
							// The link is saved from the overtime record just filled, so it must
							// follow the merge above, even when the replace was skipped.
							lcl_lineovertimereason.save(lcl_line, p_approver, err);
							if (!err.isAllOk())
							{
								break;
							}
							// Request links are written only from API level 2 on.
							if (getApiLevel() >= 2)
							{
								lcl_request.emptyValues();
								getSyncContext().setSyncStamp(lcl_request);
								lcl_request.ReplaceFromWebServiceValues_GetTimecard(lcl_json, lcl_line, err);
							}
						}
					}				
					
					//and holidays
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceHolidays lcl_line = new HRWorkFlowAttendanceHolidays();
						JSONArray lcl_data = getResponse().getJSONArray("holidays");
						for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
						{
							JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));
							IHREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
							//skip the approver's own employee
							if (!p_approver || (lcl_empToBeLeftOut == null || !lcl_empToBeLeftOut.equals(lcl_ident)))
							{
								lcl_line.emptyValues();
								lcl_line.setCompanyId(lcl_ident.getCompanyId());
								lcl_line.setEmpId(lcl_ident.getEmpId());
								lcl_line.setItemDate(lcl_json.getHRDate(JSON_item_date));
								lcl_line.getByPrimaryKey(err);
								if (err.isAllOk())
								{
									p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
									lcl_line.fromWebServiceValues(lcl_json);
									getSyncContext().setSyncStamp(lcl_line);
									lcl_line.doReplace(err);
								}
							}
						}
					}				
					
					//at the end of this sync the synced tables are tracked
					if (err.isAllOk())
					{
						// Runs only after every array succeeded, so an import that stopped part
						// way registers no tables.
						customSync(err);
					}
			}
		}
	}

	private void processAnomaliesArray(errorInfo err, IHREmpIdent lcl_empToBeLeftOut,
			HRWorkFlowAttendanceAnomalies lcl_line,
			HRWorkFlowAttendanceReasonLink lcl_lineanomalyreason,
			HREmployeeReasonHRW lcl_empreason,
			HRRequestHRWAttendanceLink lcl_request, 
			JSONArray lcl_data) throws JSONException
	{
		// A null array means no anomalies and is not treated as an error.
		if (lcl_data == null)
		{
			return;
		}
		for (int i = 0; i < lcl_data.length() && err.isAllOk(); i++)
		{
			JSONObjectExt lcl_json = JSONObjectExt.getCopy(lcl_data.getJSONObject(i));
			HREmpIdent lcl_ident = new HREmpIdent(lcl_json.getString(JSON_company_id),lcl_json.getString(JSON_emp_id));
			//skip the approver's own employee
			if (!p_approver || (lcl_empToBeLeftOut == null || !lcl_empToBeLeftOut.equals(lcl_ident)))
			{
				lcl_line.emptyValues();
				lcl_line.setHREmpIdent(lcl_ident);
				lcl_line.setItemDate(lcl_json.getHRDate(JSON_item_date));
				// The item number comes from the per-employee, per-date counter and is set before
				// the lookup, so the lookup sees it.
				setAnomaliesItemNr(lcl_ident, lcl_line, lcl_json.getHRDate(JSON_item_date));
				lcl_line.getByPrimaryKey(err);
				if (err.isAllOk())
				{
					p_targets.getEmpIdentList().addEmpIdent(lcl_line.getHREmpIdent());
					lcl_line.fromWebServiceValuesHRW(lcl_json);
					getSyncContext().setSyncStamp(lcl_line);
					lcl_line.doReplace(err);
				}
				if (!err.isAllOk())
				{
					break;
				}
				parseReason(lcl_json, lcl_empreason, err);
				if (!err.isAllOk())
				{
					break;
				}
				
				getSyncContext().setSyncStamp(lcl_lineanomalyreason);
				// Same order as for overtimes: the anomaly row, then its reason, then the link
				// between them, with each step ending the loop on error.
				lcl_lineanomalyreason.save(lcl_line, p_approver, err);
				if (!err.isAllOk())
				{
					break;
				}
				if (getApiLevel() >= 2)
				{
					lcl_request.emptyValues();
					getSyncContext().setSyncStamp(lcl_request);
					lcl_request.ReplaceFromWebServiceValues_GetTimecard(lcl_json, lcl_line, err);
				}
			}
		}
	}
	
	/*
	 * The item nr counts the anomalies of the same employee on the same date,
	 * starting from 0.
	 */
	
	private void setAnomaliesItemNr(IHREmpIdent p_ident, HRWorkFlowAttendanceAnomalies p_line, IHRDate p_date)
	{
		// Example: two anomalies for one employee on one date get 0 and 1, and a third on another
		// date gets 0; a later call on this instance for the first date would give 2.
		if (!employeesDatesItemMap.containsKey(p_ident))
		{
			employeesDatesItemMap.put(p_ident, new HashMap<IHRDate, Integer>());
		}
		if (!employeesDatesItemMap.get(p_ident).containsKey(p_date))
		{
			employeesDatesItemMap.get(p_ident).put(p_date, 0);
		}
		else
		{
			employeesDatesItemMap.get(p_ident).put(p_date, employeesDatesItemMap.get(p_ident).get(p_date) + 1);
		}
		p_line.setItemNr(employeesDatesItemMap.get(p_ident).get(p_date));
	}
	
	private void customSync(errorInfo err)
	{
		if (p_targets != null)
		{
			if (p_targets.getWorkflowGroupIdentList() != null && p_targets.getWorkflowGroupIdentList().size() > 0)
			{
				for (IHRWorkflowGroupIdent p_approvers : p_targets.getWorkflowGroupIdentList().getIdents())
				{
					HRWorkFlowAttendanceShifts.customSyncTable(p_approvers, p_dates, getExecutionUserId(), getSyncContext(), err);
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceStamps.customSyncTable(p_approvers, p_dates, getExecutionUserId(), getSyncContext(), err);
					}
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceReasons.customSyncTable(p_approvers, p_dates, getExecutionUserId(), getSyncContext(), err);
					}
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceAnomalies.customSyncTable(p_approvers, p_dates, getExecutionUserId(), getSyncContext(), err);
					}
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceOvertimes.customSyncTable(p_approvers, p_dates, getExecutionUserId(), p_todo, getSyncContext(), err);
					}
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceHolidays.customSyncTable(p_approvers, p_dates, getExecutionUserId(), getSyncContext(), err);
					}
					if (err.isAllOk())
					{
						HRWorkFlowAttendanceReasonLink.customSyncTable(p_approvers, p_dates, getExecutionUserId(), p_approver, getSyncContext(), err);
					}					
					if (!err.isAllOk())
					{
						break;
					}
				}
			}
			else if (p_targets.getEmpIdentList() != null && 
					p_targets.getEmpIdentList().getEmpIdents() != null && 
					p_targets.getEmpIdentList().getEmpIdents().size() > 0)
			{
				for (IHREmpIdent lcl_ident : p_targets.getEmpIdentList().getEmpIdents())
				{
					 HRWorkFlowAttendanceStamps.customSyncTable(lcl_ident, p_dates,
							 getSyncContext(), err);
					 if (!err.isAllOk())
					 {
						 break;
					 }
					 HRWorkFlowAttendanceReasonLink.customSyncTable(lcl_ident, p_dates,
							 p_approver, getSyncContext(), err);
					 if (!err.isAllOk())
					 {
						 break;
					 }
					 String lcl_companyid = lcl_ident.getCompanyId();
					 String lcl_empid = lcl_ident.getEmpId();
					 getSyncContext().getSyncManager().addSyncTable(HRWorkFlowAttendanceShifts.getTableNameSTATIC(), lcl_companyid, lcl_empid, p_dates);
					 getSyncContext().getSyncManager().addSyncTable(HRWorkFlowAttendanceReasons.getTableNameSTATIC(), lcl_companyid, lcl_empid, p_dates);
					 getSyncContext().getSyncManager().addSyncTable(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC(), lcl_companyid, lcl_empid, p_dates);
					 getSyncContext().getSyncManager().addSyncTable(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC(), lcl_companyid, lcl_empid, p_dates);
					 getSyncContext().getSyncManager().addSyncTable(HRWorkFlowAttendanceHolidays.getTableNameSTATIC(), lcl_companyid, lcl_empid, p_dates);
				}
			}
			
			/************
			 * RequestsLink
			 ******************/
			if (err.isAllOk())
			{
				// Runs after either branch, and also when neither list had entries, as long as no
				// error occurred.
				HRRequestHRWAttendanceLink.customSyncTable(err);
			}
		}
	}
	
	private void parseReason(JSONObjectExt jsonline, HREmployeeReasonHRW empreason, errorInfo err) throws JSONException
	{
		// The reason is keyed by company, employee and the row's reason id, and the JSON is
		// applied with the "description" argument.
		empreason.emptyValues();
		empreason.setCompanyId(jsonline.getString(JSON_company_id));
		empreason.setEmpId(jsonline.getString(JSON_emp_id));
		empreason.setHrReasonId(jsonline.getString(JSON_hr_reason_id));
		empreason.getByPrimaryKey(err);
		if (err.isAllOk())
		{
			empreason.fromWebServiceValues(jsonline, "description");
			getSyncContext().setSyncStamp(empreason);
			empreason.doReplace(err); 
		}
	}

	private IHREmpIdent GetEmployeeToBeExcluded(errorInfo err)
	{
		IHREmpIdent lcl_ident = null;
		//lookup errors are kept apart and don't stop the download
		errorInfo lcl_err = new errorInfo();
		HRSubject lcl_subj = new HRSubject();
		// A false return leaves the result null; the outer err is only read here and never
		// written.
		if (lcl_subj.fillByUserId(getExecutionUserId(), lcl_err))
		{
			if (err.isAllOk())
			{
				HRModuleDefaultEmployee lcl_modempid = new HRModuleDefaultEmployee();
				lcl_modempid.setSbjCompanyId(lcl_subj.getCompanyId());
				lcl_modempid.setSubjectId(lcl_subj.getSubjectId());
				// The module code selects which default-employee record of the subject is read.
				lcl_modempid.setModuleCode("AP110");
				if (lcl_modempid.getByPrimaryKey(lcl_err))
				{
					if (err.isAllOk())
					{
						// The identity of that default employee is what the import treats as the
						// approver's own employee.
						lcl_ident = lcl_modempid.getHREmpIdent();
					}
				}
			}
		}
		return lcl_ident;
	}
}
