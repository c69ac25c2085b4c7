/*
 * Supplies the hooks of TargetsDownloadUnitTMW for a lock or unlock request: the action is
 * recorded in the job parameters by its enum name, and createClient passes
 * HRWS_GTL_LockEmployeesTMW the targets and the action. LockEmployeesProcessorTMW stores the
 * resulting lock states.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHRLockedStatus;
import com.renvalor.hrobjects.GTL.HRUsersLockedTMW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.GTL.LockEmployeesProcessorTMW;
import com.renvalor.hrobjects.webservices.HRWS_GTL_LockEmployeesTMW;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;

/**
 * Locks or unlocks the teamwork diary of the target employees for the user and stores their
 * lock state into table users_locked_tmw.
 */
public class LockEmployeesDownloadUnitTMW extends TargetsDownloadUnitTMW {
    public static final String JOB_NAME = "LockEmployeesTMWJob";
    public static final String ACTION_PARAM_KEY = "ActionParamKey";

    /**
     * Must be non-null, because withParam calls name() on it.
     */
    private final IHRLockedStatus.Action action;

    public LockEmployeesDownloadUnitTMW(HRTargetsHRW targets, IHRLockedStatus.Action action) {
        super(JOB_NAME, HRUsersLockedTMW.getTableNameSTATIC(), targets);
        this.action = action;
    }

    @Override
    protected IDownloadJob.Builder withParam(IDownloadJob.Builder builder) {
        return builder.withParam(ACTION_PARAM_KEY, action, action.name());
    }

    @Override
    protected HRWebServiceMobile createClient(IDownloadJob job) throws Exception {
        HRWS_GTL_LockEmployeesTMW client = new HRWS_GTL_LockEmployeesTMW();
        // Takes the action from the field rather than from the job's parameters, unlike the
        // range-based units; hasChanges stays at the base default of true.
        client.addParameterInjector(targets, action);
        return client;
    }

    @Override
    public String getProcessorName() {
        return LockEmployeesProcessorTMW.class.getName();
    }
}
