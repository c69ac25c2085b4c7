package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.hrinterfaces.GTL.IHRLockedStatus;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRUsersLockedTMW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.GTL.LockEmployeesProcessorTMW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_GTL_LockEmployeesTMW;

import java.util.ArrayList;
import java.util.List;

/**
 * Locks or unlocks the teamwork diary of the target employees for the user and stores their
 * lock state into table users_locked_tmw.
 */
public class LockEmployeesDownloadUnitTMW extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "LockEmployeesTMWJob";
    public static final String TARGETS_PARAM_KEY = "TargetsParamKey";
    public static final String ACTION_PARAM_KEY = "ActionParamKey";

    private final HRTargetsHRW targets;
    private final IHRLockedStatus.Action action;

    public LockEmployeesDownloadUnitTMW(HRTargetsHRW targets, IHRLockedStatus.Action action) {
        this.targets = targets;
        this.action = action;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRUsersLockedTMW.getTableNameSTATIC())
                .withParam(TARGETS_PARAM_KEY, targets, targets)
                .withParam(ACTION_PARAM_KEY, action, action.name())
                .build());
        return jobs;
    }

    @Override
    public void setRequirements(IDownloadJob job) {
        job.withRequirement(AppConfiguration.getModel().getModule("TMWAPP").isEnabled());
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRWS_GTL_LockEmployeesTMW client = new HRWS_GTL_LockEmployeesTMW();
            client.registerProgressPublisher(publisher);
            try {
                client.addParameterInjector(targets, action);
            } catch (Exception e) {
                info.addError(e);
                return job.setInfo(info);
            }
            client.execute(info);
            job.setInfo(info).setHasChanges(true);
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return LockEmployeesProcessorTMW.class.getName();
    }
}
