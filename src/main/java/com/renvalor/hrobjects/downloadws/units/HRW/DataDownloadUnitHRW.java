package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;

import java.util.List;

/**
 * Base of the attendance-workflow download units: the targets they download for and whether they
 * work for the logged employee (module AP100) or as an approver (module AP110).
 */
public abstract class DataDownloadUnitHRW extends HRBaseDownloadUnit
{
	protected final HRTargetsHRW targets;
	protected boolean isApprover;

	DataDownloadUnitHRW(HRTargetsHRW pTargets)
	{
		targets = pTargets;
	}

	protected abstract List<IDownloadJob> getAllJobs(Context pContext, HRTargetsHRW pTargets);

	protected abstract String getName();

	@Override
	public List<IDownloadJob> configureJobs(Context context)
	{
		return getAllJobs(context, targets);
	}

	/** The module configuration of the mode: AP110 for an approver, AP100 otherwise. */
	protected HRModuleConfigHRW getConfig()
	{
		return (HRModuleConfigHRW) AppConfiguration.getModel().getModule(isApprover ? "AP110" : "AP100").getModuleConfig();
	}
}
