/*
 * Loads workflow requests for the approver as a single download job that fills the request table.
 * getAllJobs stores the date range, the targets and a configured behaviour string in the job under
 * fixed keys, and runJob reads them back by the same keys, so the two must stay in step.
 * setRequirements gates the job on module "AP110" being available and, outside demo mode, on no
 * send or advance task waiting in the queue. runJob uses the "hrwProtoTransport1" feature flag to
 * choose between two service clients, then records the error, the change flag and, when asked, the
 * response payload on the job.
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
import com.renvalor.hrobjects.HRW.HRTargetsHRWProtobuf;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.webservices.HRWS_HRW_AdvanceRequest;
import com.renvalor.hrobjects.webservices.HRWS_HRW_GetRequests_Approver;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hrobjects.ws.HRwsHRWAdvanceRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHRWGetRequestsClient_Approver;
import com.renvalor.hrobjects.ws.HRwsHRWSendRequestsClient;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.Collections;
import java.util.List;

/**
 * DataDownloadUnit For HRW Work Flow request loading in approver mode.
 */

public class DataDownloadUnitHRWRequestsApprover extends DataDownloadUnitHRWRequests
{
	/**
	 * Value returned by getTag.
	 */
	public static final String REQUEST_APPROVER_UNIT_TAG = "RequestApproverTag";


	public DataDownloadUnitHRWRequestsApprover(HRTargetsHRW pTargets, IHRDateRange pDates)
	{
		super(pTargets, pDates);
		// Assigned after super(...) returns, so this value replaces any the parent constructor
		// leaves in the inherited flag.
		isApprover = true;

	}


	@Override
	protected List<IDownloadJob> getAllJobs(Context pContext, HRTargetsHRW pTargets)
	{
		// The unit yields exactly one job, named by getName(), which is how setRequirements and
		// runJob recognise it; the behaviour string is read from configuration when the job is
		// built, not when it runs.
		return Collections.singletonList(createDefaultJobBuilder()
				.ofName(this.getName())
				.onTarget(HRRequest.getTableNameSTATIC())
					.withParam("DateRangeParamKey", this.dates)
					.withParam("TargetsParamKey", pTargets, pTargets)
					.withParam("BehaviourParamKey",
							getConfig().HRWS_HRW_GetRequests_Approver_BEHAVIOUR())
				.build());
	}

	@Override
	public void setRequirements(IDownloadJob jobBuilder)
	{
		// One errorInfo is shared by all four queue lookups below.
		errorInfo err = new errorInfo();
		// Requirements are added only to this unit's own job; jobs with any other name pass
		// through unchanged.
		if(StringUtilities.Equal(jobBuilder.getJobName(), getName()))
		{
           // Because && binds tighter than ||, each queue requirement reads "demo mode, or neither
           // task type is queued". For example, outside demo mode with one HRWS_HRW_SendRequest
           // queued, the second requirement is false. Both the older service class and the client
           // class are checked by simple name, since either may have queued the task.
           jobBuilder.withRequirement(AppConfiguration.getModel().getModule("AP110").isAvailable())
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
		// If an earlier step already failed, or the job belongs to another unit, the job is
		// returned untouched.
		if(pError.isAllOk() && StringUtilities.Equal(this.getName(), pJob.getJobName()))
		{
			if (AppConfiguration.getModel().getFeature("hrwProtoTransport1").isEnabled()) {
				HRwsHRWGetRequestsClient_Approver lClient = new HRwsHRWGetRequestsClient_Approver();
				lClient.registerProgressPublisher(pProgressPublisher);
				// Injectors are added one at a time in this order; the leading 0L matches the
				// first value passed on the other branch.
				lClient.addParameterInjector(0L);
				lClient.addParameterInjector(pJob.getParameters().getDateRange("DateRangeParamKey"));
				lClient.addParameterInjector(
						StringParameterInjector.get("pBEHAVIOUR", pJob.getParameters().getString("BehaviourParamKey")));
				// When no targets were stored, an empty HRTargetsHRW is used; the protobuf wrapper
				// then supplies its approver-specific injector.
				lClient.addParameterInjector(
						HRTargetsHRWProtobuf.factory(pJob.getParameters().getObject("TargetsParamKey",
								new HRTargetsHRW())).getParameterInjectorApprover());
				lClient.execute(pError);
				// The error state is copied onto the job even when execute failed, so the caller
				// sees the failure on the returned job.
				pJob.setInfo(pError).setHasChanges(lClient.hasChanges());
				if(pJob.shouldWritePayload())
				{
					pJob.writePayload(pContext, lClient.getResponseObject());
				}
			}else{
				HRWS_HRW_GetRequests_Approver lWS = new HRWS_HRW_GetRequests_Approver();
				lWS.registerProgressPublisher(pProgressPublisher);
				// This branch passes all four values in one call, with the targets as the plain
				// HRTargetsHRW object and the behaviour as a raw string.
				lWS.addParameterInjector(0L,
						pJob.getParameters().getDateRange("DateRangeParamKey"),
						pJob.getParameters().getObject("TargetsParamKey", new HRTargetsHRW()),
						pJob.getParameters().getString("BehaviourParamKey"));
				lWS.execute(pError);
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
		// The job name is compared in getAllJobs, setRequirements and runJob, so changing it here
		// changes it everywhere.
		return "GetRequestsApproverHRWJob";
	}

	@Override
	public String getTag()
	{
		return REQUEST_APPROVER_UNIT_TAG;
	}
}
