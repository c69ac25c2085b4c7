/*
 * Loads the user's own workflow requests as a single download job on the request table, following
 * the same build, gate and run steps as the approver unit. It differs in four ways: it always
 * starts from empty targets, it stores no behaviour parameter, its requirement is module "AP100",
 * and the feature-flagged client receives only the leading 0L and the date range. The older
 * service branch still reads the stored targets, falling back to an empty set.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.webservices.HRWS_HRW_AdvanceRequest;
import com.renvalor.hrobjects.webservices.HRWS_HRW_GetRequests_User;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hrobjects.ws.HRwsHRWAdvanceRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHRWGetRequestsClient_User;
import com.renvalor.hrobjects.ws.HRwsHRWSendRequestsClient;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Collections;
import java.util.List;

/**
 * DataDownloadUnit For HRW Work Flow request loading in user mode.
 */

public class DataDownloadUnitHRWRequestsUser extends DataDownloadUnitHRWRequests
{
	public static final String REQUEST_USER_UNIT_TAG = "RequestUserTag";


	public DataDownloadUnitHRWRequestsUser(IHRDateRange pDates)
	{
		// User mode has no target selection, so an empty HRTargetsHRW is handed to the parent.
		super(new HRTargetsHRW(), pDates);
		isApprover = false;
	}


	@Override
	public List<IDownloadJob> getAllJobs(Context pContext, HRTargetsHRW pTargets)
	{
		// No behaviour parameter is stored here; runJob on this unit never reads one.
		return Collections.singletonList(createDefaultJobBuilder()
				.ofName(this.getName())
				.onTarget(HRRequest.getTableNameSTATIC())
					.withParam("DateRangeParamKey", this.dates)
					.withParam("TargetsParamKey", pTargets, pTargets)
				.build());
	}

	@Override
	public void setRequirements(IDownloadJob jobBuilder)
	{
		// One errorInfo is shared by the four queue lookups.
		errorInfo err = new errorInfo();
		if(StringUtilities.Equal(jobBuilder.getJobName(), getName()))
		{
		    // Each queue requirement holds in demo mode, or when neither the service class nor the
		    // client class of that kind has a queued task; the && pairs bind before ||.
		    jobBuilder.withRequirement(AppConfiguration.getModel().getModule("AP100").isAvailable())
					.withRequirement(
                        	ZPrefsContext.get().isInDemoMode() ||
							!HRQueueTask.isTaskQueuedByType( HRWS_HRW_SendRequest.class.getSimpleName(), err ) &&
							!HRQueueTask.isTaskQueuedByType( HRwsHRWSendRequestsClient.class.getSimpleName(), err ))
						.withRequirement(
								ZPrefsContext.get().isInDemoMode() ||
										!HRQueueTask.isTaskQueuedByType( HRWS_HRW_AdvanceRequest.class.getSimpleName(), err ) &&
										!HRQueueTask.isTaskQueuedByType( HRwsHRWAdvanceRequestsClient.class.getSimpleName(), err ));
		}
	}

	@Override
	public IDownloadJob runJob(Context pContext, IDownloadJob pJob, IProgressPublisher pProgressPublisher, errorInfo pError)
	{
		// A prior failure or a foreign job name leaves the job unchanged.
		if(pError.isAllOk() && StringUtilities.Equal(pJob.getJobName(), this.getName()))
		{
			if(AppConfiguration.getModel().getFeature("hrwProtoTransport1").isEnabled())
			{
				HRwsHRWGetRequestsClient_User lClient = new HRwsHRWGetRequestsClient_User();
				// Only the 0L and the date range reach this client; any targets stored in the job
				// are not sent on this path.
				lClient.addParameterInjector(0L,
						pJob.getParameters().getDateRange("DateRangeParamKey"));
				lClient.execute(pError);
				pJob.setInfo(pError).setHasChanges(lClient.hasChanges());
				if(pJob.shouldWritePayload())
				{
					pJob.writePayload(pContext, lClient.getResponseObject());
				}
			}
			else
			{
				HRWS_HRW_GetRequests_User lWS = new HRWS_HRW_GetRequests_User();
				lWS.registerProgressPublisher(pProgressPublisher);
				// Missing targets fall back to an empty HRTargetsHRW.
				lWS.addParameterInjector(0L,
						pJob.getParameters().getDateRange("DateRangeParamKey"),
						pJob.getParameters().getObject("TargetsParamKey", new HRTargetsHRW()));
				lWS.execute(pError);
				// The error is recorded on the job whether or not execute succeeded.
				pJob.setInfo(pError).setHasChanges(lWS.hasChanges());
				if(pJob.shouldWritePayload())
				{
					pJob.writePayload(pContext, lWS.getResponseObject());
				}
			}
		}
		return pJob;
	}

	@Override
	protected String getName()
	{
		// This name is how the job is matched in setRequirements and runJob.
		return "GetRequestsHRWUserJob";
	}

	@Override
	public String getTag()
	{
		return REQUEST_USER_UNIT_TAG;
	}
}
