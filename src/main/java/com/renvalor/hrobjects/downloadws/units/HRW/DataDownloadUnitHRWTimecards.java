/*
 * Shared base for timecard downloads: one job fills four attendance tables (stamps, reasons,
 * anomalies, overtimes) through HRWS_HRW_GetTimecard, and its results are handed to the processor
 * named by TimecardsProcessorHRW. Subclasses supply the job name, tag and requirements, and they
 * set isApprover, which drives both the configured behaviour and the service mode.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hrobjects.downloadws.processors.HRW.TimecardsProcessorHRW;
import com.renvalor.hrobjects.webservices.HRWS_HRW_GetTimecard;

import java.util.Collections;
import java.util.List;

/**
 * Base HRWTimecards DownloadUnit
 */

public abstract class DataDownloadUnitHRWTimecards extends DataDownloadUnitHRW
{
	/**
	 * Job names returned by the two subclasses' getName.
	 */
	public static final String GET_TIMECARD_APPROVER_JOB_NAME = "GetTimeCardApproverHRWJob";
	public static final String GET_TIMECARD_USER_JOB_NAME = "GetTimeCardUserHRWJob";

	/**
	 * Date range fixed at construction and copied into every job this unit builds.
	 */
	protected IHRDateRange dates;

	DataDownloadUnitHRWTimecards(HRTargetsHRW pTargets, IHRDateRange pDates)
	{
		super(pTargets);
		dates = pDates;
	}


	@Override
	public List<IDownloadJob> getAllJobs(Context pContext, HRTargetsHRW pTargets)
	{
		// isApprover is read when the job is built, which happens after a subclass constructor has
		// set it; the behaviour string therefore depends on the mode.
		return Collections.singletonList(createDefaultJobBuilder()
				.ofName(this.getName())
				.onTarget(HRWorkFlowAttendanceStamps.getTableNameSTATIC())
				.onTarget(HRWorkFlowAttendanceReasons.getTableNameSTATIC())
				.onTarget(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC())
				.onTarget(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC())
					.withParam("DateRangeParamKey", this.dates)
					.withParam("TargetsParamKey", pTargets, pTargets)
					.withParam("BehaviourParamKey",
							getConfig().HRWS_HRW_GetTimecard_BEHAVIOUR(isApprover))
				.build());
	}

	@Override
	public IDownloadJob runJob(Context pContext, IDownloadJob pJob, IProgressPublisher pProgressPublisher, errorInfo pError)
	{
		if (pError.isAllOk() && StringUtilities.Equal(pJob.getJobName(), getName()))
		{
			// The same flag selects approver or user mode in the service.
			HRWS_HRW_GetTimecard lGetTimecard = new HRWS_HRW_GetTimecard(isApprover);
			lGetTimecard.registerProgressPublisher(pProgressPublisher);
			lGetTimecard.addParameterInjector(0L,
					pJob.getParameters().getDateRange("DateRangeParamKey"),
					pJob.getParameters().getObject("TargetsParamKey", new HRTargetsHRW()),
					pJob.getParameters().getString("BehaviourParamKey"));
			lGetTimecard.execute(pError);
			pJob.setInfo(pError).setHasChanges(lGetTimecard.hasChanges());
			// The payload comes from getResponse(), unlike the request units, which use
			// getResponseObject().
			if (pJob.shouldWritePayload())
				pJob.writePayload(pContext, lGetTimecard.getResponse());

		}
		return pJob;
	}

	@Override
	public String getProcessorName()
	{

		// The processor is identified by the fully qualified class name.
		return TimecardsProcessorHRW.class.getName();
	}
}
