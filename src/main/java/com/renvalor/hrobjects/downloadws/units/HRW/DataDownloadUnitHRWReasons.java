/*
 * Holds the job logic shared by the user and approver reason units. Those two differ only in their
 * job name and in isApprover, which their constructors set after this constructor has run.
 * getAllJobs yields at most one job. setRequirements ties that job to the AP110 or AP100 module
 * being available, and runJob acts only on a job bearing this unit's name. The date range and the
 * targets travel as job parameters and reach HRWS_HRW_GetReasons at run time. No crc is sent or
 * kept.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRW.ReasonsProcessorHRW;
import com.renvalor.hrobjects.webservices.HRWS_HRW_GetReasons;

import java.util.Collections;
import java.util.List;

/**
 * Base of the units that download the reasons of the attendance workflow valid in a period. A unit
 * without a period has nothing to download.
 */
public abstract class DataDownloadUnitHRWReasons extends DataDownloadUnitHRW
{
	public static final String GET_REASONS_APPROVER_JOB_NAME = "GetReasonsApproverHRWJob";
	public static final String GET_REASONS_USER_JOB_NAME = "GetReasonsUserHRWJob";

	protected final IHRDateRange dates;

	DataDownloadUnitHRWReasons(HRTargetsHRW pTargets, IHRDateRange pDates)
	{
		super(pTargets);
		dates = pDates;
	}

	@Override
	protected List<IDownloadJob> getAllJobs(Context pContext, HRTargetsHRW pTargets)
	{
		// A null range yields an empty list, so no job is built for this unit.
		if (dates == null)
			return Collections.emptyList();
		return Collections.singletonList(createDefaultJobBuilder()
				.ofName(getName())
				.onTarget(HREmployeeReason.getTableNameSTATIC())
					.withParam("DateRangeParamKey", dates)
					.withParam("TargetsParamKey", pTargets, pTargets)
				.build());
	}

	@Override
	public void setRequirements(IDownloadJob jobBuilder)
	{
		// Jobs with another name get no requirement from this unit. For its own job, an approver
		// unit checks AP110 and a user unit checks AP100.
		if (StringUtilities.Equal(jobBuilder.getJobName(), getName()))
			jobBuilder.withRequirement(AppConfiguration.getModel().getModule(isApprover ? "AP110" : "AP100").isAvailable());
	}

	@Override
	public IDownloadJob runJob(Context pContext, IDownloadJob pJob, IProgressPublisher pProgressPublisher, errorInfo pError)
	{
		// Both conditions must hold: a prior error, or a job of another name, returns the job
		// untouched.
		if (pError.isAllOk() && StringUtilities.Equal(pJob.getJobName(), getName()))
		{
			HRWS_HRW_GetReasons lWS = new HRWS_HRW_GetReasons(isApprover);
			lWS.registerProgressPublisher(pProgressPublisher);
			// When the job lacks the targets parameter, an empty HRTargetsHRW is used. The leading
			// 0L is passed as it stands.
			lWS.addParameterInjector(0L,
					pJob.getParameters().getDateRange("DateRangeParamKey"),
					pJob.getParameters().getObject("TargetsParamKey", new HRTargetsHRW()));
			lWS.execute(pError);
			// Here the change flag comes from the client, unlike HRduHR1StartupUserConfig, and no
			// crc is stored on the job.
			pJob.setInfo(pError).setHasChanges(lWS.hasChanges());
			if (pJob.shouldWritePayload())
				pJob.writePayload(pContext, lWS.getResponseObject());
		}
		return pJob;
	}

	@Override
	public String getProcessorName()
	{
		return ReasonsProcessorHRW.class.getName();
	}
}
