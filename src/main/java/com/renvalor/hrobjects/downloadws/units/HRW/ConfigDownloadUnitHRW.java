/*
 * Builds a single job that covers six configuration and workflow tables, and runs it by calling
 * hwws_fmogetconfig through HRWS_ModuleGetConfig with a crc and the date range. Only the current
 * crc of the HRUserConfigHRW table is sent, even though the job targets six tables. The shared
 * runClient step then registers the progress publisher, executes the call, copies the outcome,
 * change flag and new crc into the job, and writes the payload when asked.
 * ConfigTablesProcessorHRW is the processor reported for the job.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRW.HRCompanyConfigHRW;
import com.renvalor.hrobjects.HRW.HREmployeeConfigHRW;
import com.renvalor.hrobjects.HRW.HRUserConfigHRW;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.downloadws.processors.HRW.ConfigTablesProcessorHRW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the configuration of the attendance workflow (modules AP100 and AP110): the user's
 * rights, the companies' and employees' settings and the workflow groups with their employees and
 * the groups the user manages.
 */
public class ConfigDownloadUnitHRW extends HRBaseDownloadUnit
{
	public static final String JOB_NAME = "GetConfigHRWJob";
	public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

	private final IHRDateRange range;

	public ConfigDownloadUnitHRW(IHRDateRange range)
	{
		this.range = range;
	}

	@Override
	public List<IDownloadJob> configureJobs(Context context)
	{
		List<IDownloadJob> jobs = new ArrayList<>();
		jobs.add(createDefaultJobBuilder()
				.ofName(JOB_NAME)
				.onTarget(HRUserConfigHRW.getTableNameSTATIC())
				.onTarget(HRCompanyConfigHRW.getTableNameSTATIC())
				.onTarget(HREmployeeConfigHRW.getTableNameSTATIC())
				.onTarget(HRWorkflowGroups.getTableNameSTATIC())
				.onTarget(HREmployeeWorkflowGroups.getTableNameSTATIC())
				.onTarget(HRUserManagedWorkflowGroups.getTableNameSTATIC())
				.withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
				.build());
		return jobs;
	}

	@Override
	public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info)
	{
		// With an error already in info, runClient is skipped and the job keeps its earlier state.
		if (info.isAllOk())
		{
			HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HRW, "hwws_fmogetconfig");
			// The crc injector is added before the date range. StartupDownloadUnitHUT passes the
			// same two values in this same order in a single call.
			client.addParameterInjector(job.getCurrentCrc(HRUserConfigHRW.getTableNameSTATIC()));
			client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
			// runClient registers the publisher itself, so this method does not. It returns the
			// same job it was given, so its result is not needed.
			runClient(context, job, publisher, client, info);
		}
		return job;
	}

	@Override
	public String getProcessorName()
	{
		return ConfigTablesProcessorHRW.class.getName();
	}
}
