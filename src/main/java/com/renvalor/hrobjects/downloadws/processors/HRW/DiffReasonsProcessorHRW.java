/*
 * Parses the reasons payload of a download job for the logged user. It hands the whole reply to
 * HRwsHRWGetReasonsParser together with this processor's sync context, so the parser does the
 * storing.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsParser;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsResponse;

/**
 * Stores the reasons the differential download brought for the logged user through
 * HRwsHRWGetReasonsParser.
 */
public class DiffReasonsProcessorHRW extends HRBaseJobsProcessor
{
	@Override
	protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
	{
		// Without a logged user there is no user name or id for the parser, so the job is skipped,
		// as it is after an earlier error.
		if (!error_info.isAllOk() || HRAppBasket.get().getLoggedUser() == null)
			return;
		// The payload is cast to HRwsHRWGetReasonsResponse; a job carrying any other payload type
		// fails here with a ClassCastException.
		new HRwsHRWGetReasonsParser(context, new HRDownloadQueueTaskIdent(HRduHRWGetReasons.JOB_NAME, HRAppBasket.get().getLoggedUser().getUserName()),
				HRAppBasket.get().getLoggedUser().getUserId())
				.parseResponse((HRwsHRWGetReasonsResponse) job.readPayload(context), getSyncContext(), progress_publisher, error_info);
	}
}
