/*
 * Writes the attendance reasons of the employees in a JSON reply, for either the user or the
 * approver reasons job. Each record goes through loadReason, which reads any stored row by key
 * into one shared HREmployeeReasonHRW. It then goes through the kind-specific fromWebServiceValues
 * call and storeReason, which writes the reason and its child rows. Every employee met along the
 * way, in the job's targets or in a record, is collected in the employees field. The last loop
 * limits each reason table's sync to each of those employees.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRW.HREmployeeReasonDeadline;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HREmployeeReasonRange;
import com.renvalor.hrobjects.HRW.HREmployeeReasonUser;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWReasons;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stores the reasons of the attendance workflow: the arrays justification_reasons,
 * missingstamp_reasons and changeshift_reasons, each reason with its validity ranges and deadlines
 * (and, for a change of shift, its users); then the reasons, ranges and deadlines of the
 * employees in the reply that it no longer holds are removed.
 */
public class ReasonsProcessorHRW extends HRJobsProcessorJSON
{
	/**
	 * Reason id given to every missing-stamp record; those records are keyed with this fixed value
	 * instead of an id read from the reply.
	 */
	private static final String MISSING_STAMP_REASON_ID = "~~~~MS~~~~";

	/**
	 * Employees whose reason rows are resynced. The LinkedHashSet keeps the order they were met in
	 * and holds each equal ident once, so an employee both targeted and present in records gets
	 * one set of sync filters.
	 */
	private final Set<IHREmpIdent> employees = new LinkedHashSet<>();

	@Override
	protected void processJSON(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err) throws Exception
	{
		if (!DataDownloadUnitHRWReasons.GET_REASONS_USER_JOB_NAME.equals(job.getJobName())
				&& !DataDownloadUnitHRWReasons.GET_REASONS_APPROVER_JOB_NAME.equals(job.getJobName()))
			return;
		// The period is passed to the deadline sync below; the targets default to an empty
		// HRTargetsHRW when the job sets none.
		IHRDateRange dates = job.getParameters().getDateRange("DateRangeParamKey");
		HRTargetsHRW targets = job.getParameters().getObject("TargetsParamKey", new HRTargetsHRW());
		for (IHREmpIdent ident : targets.getEmpIdentList().getEmpIdents())
			employees.add(ident);

		HREmployeeReasonHRW reason = new HREmployeeReasonHRW();
		JSONArray rows = getResponse().optJSONArray("justification_reasons");
		// Each loop stops at the first error; when optJSONArray finds no array it yields null and
		// the loop is skipped.
		for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
		{
			JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
			// loadReason returns false when reading the stored row fails; the record is then
			// neither filled nor stored.
			if (loadReason(reason, row, row.getString(HREmployeeReason.JSON_reason_id_HRW), err))
			{
				reason.fromWebServiceValues__HRW_GetReasons_Justification(row, 1);
				storeReason(reason, row, err);
			}
		}
		rows = getResponse().optJSONArray("missingstamp_reasons");
		for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
		{
			JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
			if (loadReason(reason, row, MISSING_STAMP_REASON_ID, err))
			{
				reason.fromWebServiceValues__HRW_GetReasons_MissingStamp(row);
				storeReason(reason, row, err);
			}
		}
		rows = getResponse().optJSONArray("changeshift_reasons");
		for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++)
		{
			JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
			if (loadReason(reason, row, row.getString(HREmployeeReason.JSON_reason_id_HRW), err))
			{
				reason.fromWebServiceValues__HRW_GetReasons_ChangeShift(row, 1);
				storeReason(reason, row, err);
				// Users exist only for change-of-shift reasons, and each one takes its parent key
				// from the reason just stored.
				JSONArray users = row.optJSONArray("users");
				HREmployeeReasonUser user = new HREmployeeReasonUser();
				for (int j = 0; users != null && j < users.length() && err.isAllOk(); j++)
				{
					JSONObjectExt item = JSONObjectExt.getCopy(users.getJSONObject(j));
					// One user object serves every item, so emptyValues clears the previous item's
					// values before the keys and user id are set.
					user.emptyValues();
					user.SetKeyForParent(reason);
					user.setUserId(item.getInt("user_id"));
					user.fromWebServiceValues(item);
					getSyncContext().setSyncStamp(user);
					user.doReplace(err);
				}
			}
		}

		// Runs for each collected employee, including targets with no record in the reply. The
		// same company and employee condition is registered for the reason, range and user tables,
		// while deadlines use their own sync with the job's period.
		for (IHREmpIdent ident : employees)
		{
			if (!err.isAllOk())
				break;
			String where = "company_id = " + StringUtilities.quoteSimple(ident.getCompanyId())
					+ " and emp_id = " + StringUtilities.quoteSimple(ident.getEmpId());
			getSyncContext().getSyncManager().addSyncTable_CustomWhere(HREmployeeReason.getTableNameSTATIC(), where);
			getSyncContext().getSyncManager().addSyncTable_CustomWhere(HREmployeeReasonRange.getTableNameSTATIC(), where);
			getSyncContext().getSyncManager().addSyncTable_CustomWhere(HREmployeeReasonUser.getTableNameSTATIC(), where);
			HREmployeeReasonDeadline.customSyncTable(ident, dates, false, getSyncContext(), err);
		}
	}

	/** Loads the stored reason of the record's employee (or empties it for a new one). */
	private boolean loadReason(HREmployeeReasonHRW reason, JSONObjectExt row, String reason_id, errorInfo err) throws JSONException
	{
		// The employee comes from the record itself, so an employee outside the job's targets is
		// still added to the set.
		IHREmpIdent ident = new HREmpIdent(row.getString(HREmployeeReason.JSON_company_id_HRW), row.getString(HREmployeeReason.JSON_employee_id_HRW));
		employees.add(ident);
		// emptyValues clears what the previous record left in the shared object; the key is then
		// set so getByPrimaryKey can load the stored row, if there is one.
		reason.emptyValues();
		reason.setHREmpIdent(ident);
		reason.setHrReasonId(reason_id);
		reason.getByPrimaryKey(err);
		return err.isAllOk();
	}

	/** Stores the reason in sync, then its ranges and deadlines. */
	private void storeReason(HREmployeeReasonHRW reason, JSONObjectExt row, errorInfo err) throws JSONException
	{
		// The reason is stamped and written before its children, whose keys are copied from it.
		getSyncContext().setSyncStamp(reason);
		reason.doReplace(err);

		JSONArray ranges = row.optJSONArray("ranges");
		HREmployeeReasonRange range = new HREmployeeReasonRange();
		for (int j = 0; ranges != null && j < ranges.length() && err.isAllOk(); j++)
		{
			JSONObjectExt item = JSONObjectExt.getCopy(ranges.getJSONObject(j));
			range.emptyValues();
			range.setCompanyId(reason.getCompanyId());
			range.setEmpId(reason.getEmpId());
			range.setHrReasonId(reason.getHrReasonId());
			range.setStartDate(item.getHRDate("start_date"));
			range.setEndDate(item.getHRDate("end_date"));
			getSyncContext().setSyncStamp(range);
			range.doReplace(err);
		}

		JSONArray deadlines = row.optJSONArray("deadlines");
		HREmployeeReasonDeadline deadline = new HREmployeeReasonDeadline();
		for (int j = 0; deadlines != null && j < deadlines.length() && err.isAllOk(); j++)
		{
			JSONObjectExt item = JSONObjectExt.getCopy(deadlines.getJSONObject(j));
			deadline.emptyValues();
			deadline.SetKeyForParent(reason);
			// Deadlines carry no key of their own in the reply; rowNr is the 1-based position in
			// the array, so the third deadline gets 3.
			deadline.setRowNr(j + 1);
			deadline.fromWebServiceValues(item);
			getSyncContext().setSyncStamp(deadline);
			deadline.doReplace(err);
		}
	}
}
