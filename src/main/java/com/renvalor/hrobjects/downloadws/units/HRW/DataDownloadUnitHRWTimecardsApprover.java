/*
 * Timecard download in approver mode: it marks the shared base as approver, names the job and tag,
 * and allows the job only while module "AP110" is available and, unless in demo mode, no
 * send-request task is queued. Queued advance tasks are not checked here, unlike the approver
 * request unit.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hrobjects.ws.HRwsHRWSendRequestsClient;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Download Unit for HRW Timecard in Approver mode
 */

public class DataDownloadUnitHRWTimecardsApprover extends DataDownloadUnitHRWTimecards
{
	public static final String TIMECARD_APPROVER_UNIT_TAG = "TimecardApproverTag";

	public DataDownloadUnitHRWTimecardsApprover(HRTargetsHRW pTargets, IHRDateRange pDates)
	{
		super(pTargets, pDates);
		// Set after super(...) so that getAllJobs and runJob in the base see approver mode.
		isApprover = true;
	}


	@Override
	public void setRequirements(IDownloadJob jobBuilder)
	{
		if(StringUtilities.Equal(jobBuilder.getJobName(), getName()))
		{
			// Outside demo mode, a queued task from either the send service class or the send
			// client class blocks the job; each lookup gets its own errorInfo.
			jobBuilder.withRequirement(AppConfiguration.getModel().getModule("AP110").isAvailable())
					.withRequirement(
                        	ZPrefsContext.get().isInDemoMode() ||
									!HRQueueTask.isTaskQueuedByType( HRWS_HRW_SendRequest.class.getSimpleName(), new errorInfo() ) &&
									!HRQueueTask.isTaskQueuedByType( HRwsHRWSendRequestsClient.class.getSimpleName(), new errorInfo() ));
		}
	}


	@Override
	protected String getName()
	{
		return GET_TIMECARD_APPROVER_JOB_NAME;
	}

	@Override
	public String getTag()
	{
		return TIMECARD_APPROVER_UNIT_TAG;
	}
}
