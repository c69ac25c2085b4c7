/*
 * Writes the attendance requests in a JSON reply for the user or the approver requests job, then
 * syncs each request source over the job's period. Four HRRequestHRW kinds are each given the
 * whole reply to process. The sync step then runs HRRequestHRWSyncHelper once per source, either
 * for the approver's targets or for the logged employee alone.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRWSyncHelper;
import com.renvalor.hrobjects.HRW.HRRequest_Cancel;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.HRW.HRRequest_MissingStamp;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the attendance-workflow requests of a period, one array per kind (justification, missing
 * stamp, change of shift, cancel), with the approvers' actions and the links to anomalies and
 * overtimes; then the requests of the period that the reply no longer holds are removed, for the
 * logged employee or for the approver's targets.
 */
public class RequestsProcessorHRW extends HRJobsProcessorJSON
{
	public static final String USER_JOB_NAME = "GetRequestsHRWUserJob";
	public static final String APPROVER_JOB_NAME = "GetRequestsApproverHRWJob";

	@Override
	protected void processJSON(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo err) throws Exception
	{
		// The job name decides the mode: the user job sets false, the approver job sets true, and
		// any other job returns before anything is read.
		boolean approver;
		if (USER_JOB_NAME.equals(job.getJobName()))
			approver = false;
		else if (APPROVER_JOB_NAME.equals(job.getJobName()))
			approver = true;
		else
			return;

		IHRDateRange dates = job.getParameters().getDateRange("DateRangeParamKey");
		// Targets default to an empty HRTargetsHRW when the job sets none; they are kept only in
		// approver mode.
		HRTargetsHRW targets = job.getParameters().getObject("TargetsParamKey", new HRTargetsHRW());

		List<HRRequestHRW> kinds = Arrays.<HRRequestHRW>asList(new HRRequest_Justification(), new HRRequest_MissingStamp(),
				new HRRequest_ChangeShift(), new HRRequest_Cancel(IHRRequest.RequestSource.Attendance_Cancel_Justification));
		for (HRRequestHRW kind : kinds)
		{
			// Stops before the next kind once one has failed.
			if (!err.isAllOk())
				break;
			kind.processDataFromWebServiceResponse(getResponse(), (short) 0, false, getSyncContext(), err);
		}

		// For the user job, the parameter targets are replaced by a set built here. It holds the
		// current employee from the AP100 module's configuration when that employee is valid; with
		// no configuration or no valid employee the set stays empty.
		HRTargetsHRW sync_targets = targets;
		if (!approver)
		{
			// The logged employee's own requests.
			sync_targets = new HRTargetsHRW();
			HRModuleConfigHRW config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig();
			if (config != null && config.isValidCurrentEmpIdent())
				sync_targets.getEmpIdentList().addEmpIdent(config.getCurrentEmpIdent());
		}
		// Five sources are synced, both cancel sources among them, and the loop stops at the first
		// error.
		for (IHRRequest.RequestSource source : Arrays.asList(IHRRequest.RequestSource.Attendance_Justification,
				IHRRequest.RequestSource.Attendance_MissingStamp, IHRRequest.RequestSource.Attendance_ChangeShift,
				IHRRequest.RequestSource.Attendance_Cancel_Justification, IHRRequest.RequestSource.Attendance_Cancel_MissingStamp))
		{
			if (!err.isAllOk())
				break;
			new HRRequestHRWSyncHelper(sync_targets, source, getSyncContext(), dates, approver, getExecutionUserId()).Sync(err);
		}
	}
}
