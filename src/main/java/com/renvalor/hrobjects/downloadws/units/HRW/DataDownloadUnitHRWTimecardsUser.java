/*
 * Timecard download in user mode: it uses empty targets, marks the base as non-approver and allows
 * the job only while module "AP100" is available and, unless in demo mode, no send-request task is
 * queued. Advance tasks are not checked.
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
 * Download Unit for HRW Timecard in User mode
 */

public class DataDownloadUnitHRWTimecardsUser extends DataDownloadUnitHRWTimecards
{
	public static final String TIMECARD_USER_UNIT_TAG = "TimeCardUserTag";


	public DataDownloadUnitHRWTimecardsUser(IHRDateRange pDates)
	{
		// User mode has no target selection, so an empty HRTargetsHRW is passed up.
		super(new HRTargetsHRW(), pDates);
		isApprover = false;
	}


	@Override
	public void setRequirements(IDownloadJob jobBuilder)
	{
		if(StringUtilities.Equal(jobBuilder.getJobName(), getName()))
		{
		    // Outside demo mode, a queued send task of either class blocks the job; the && pair
		    // binds before ||.
		    jobBuilder.withRequirement(AppConfiguration.getModel().getModule("AP100").isAvailable())
					.withRequirement(
                        	ZPrefsContext.get().isInDemoMode() ||
									!HRQueueTask.isTaskQueuedByType( HRWS_HRW_SendRequest.class.getSimpleName(), new errorInfo() ) &&
									!HRQueueTask.isTaskQueuedByType( HRwsHRWSendRequestsClient.class.getSimpleName(), new errorInfo() ));
		}
	}

	@Override
	protected String getName()
	{
		// Shared constant from the base, used to match this job in setRequirements and runJob.
		return GET_TIMECARD_USER_JOB_NAME;
	}

	@Override
	public String getTag()
	{
		return TIMECARD_USER_UNIT_TAG;
	}
}
