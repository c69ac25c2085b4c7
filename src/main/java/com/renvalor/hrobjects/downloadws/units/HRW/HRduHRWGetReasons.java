/*
 * Builds one job whose target is this class's own name rather than a table name. The job is
 * required only while AP100 or AP110 is available. It runs HRwsHRWGetReasonsClient with no
 * parameters. The client's change flag decides hasChanges and no crc is kept. Because the target
 * string is the class name, renaming or moving this class changes it.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRW.DiffReasonsProcessorHRW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsClient;

import java.util.Collections;
import java.util.List;

/**
 * The reasons of the attendance workflow of the logged user's employee and of the employees he
 * manages, downloaded by differences (protobuf transport); DiffReasonsProcessorHRW stores them.
 * Listeners of the reasons listen on this class's name.
 */
public class HRduHRWGetReasons extends HRBaseDownloadUnit
{
	public static final String JOB_NAME = "GetReasonsHRWJob";

	@Override
	public List<IDownloadJob> configureJobs(Context context)
	{
		return Collections.singletonList(createDefaultJobBuilder()
				.ofName(JOB_NAME)
				.onTarget(HRduHRWGetReasons.class.getName())
				.build());
	}

	@Override
	public void setRequirements(IDownloadJob job)
	{
		// Either module being available is enough, so the requirement is false only when neither
		// is.
		job.withRequirement(AppConfiguration.getModel().getModule("AP100").isAvailable()
				|| AppConfiguration.getModel().getModule("AP110").isAvailable());
	}

	@Override
	public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info)
	{
		// A prior error returns the job untouched, with no call and no info set.
		if (info.isAllOk())
		{
			HRwsHRWGetReasonsClient client = new HRwsHRWGetReasonsClient();
			client.registerProgressPublisher(publisher);
			client.execute(info);
			job.setInfo(info).setHasChanges(client.hasChanges());
			if (job.shouldWritePayload())
				job.writePayload(context, client.getResponseObject());
		}
		return job;
	}

	@Override
	public String getProcessorName()
	{
		return DiffReasonsProcessorHRW.class.getName();
	}
}
