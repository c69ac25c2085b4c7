/*
 * Downloads the entities for one employee and date range through HRWS_GTL_GetEntities into the
 * entity table and hands them to EntitiesProcessorGTL. configureJobs records employee and range as
 * job parameters, and setRequirements gates the job on the optional module. runJob injects the
 * table's current CRC and the range read back from the job, then runs the client through
 * runClient. The employee given to the client comes from the field, not from the job's parameters.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_GTL_GetEntities;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the entities of the production-stamp and timesheet modules for an employee and a date
 * range into table entities.
 */
public class EntitiesDownloadUnitGTL extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetEntitiesGTLJob";
    public static final String EMPLOYEE_PARAM_KEY = "EmployeeKey";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHREmpIdent emp_ident;
    /**
     * May be null; setRequirements then treats the job as unconditionally required instead of
     * consulting a module's enabled flag.
     */
    private final IModule module;
    private final IHRDateRange range;

    public EntitiesDownloadUnitGTL(IHREmpIdent emp_ident, IModule module, IHRDateRange range) {
        this.emp_ident = emp_ident;
        this.module = module;
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HREntity.getTableNameSTATIC())
                .withParam(EMPLOYEE_PARAM_KEY, emp_ident, emp_ident)
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public void setRequirements(IDownloadJob job) {
        // With module null the expression is true without calling isEnabled, so no null is
        // dereferenced; otherwise the requirement follows the module's enabled state.
        job.withRequirement(module == null || module.isEnabled());
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // An error already in info skips the download and returns the job untouched.
        if (info.isAllOk()) {
            HRWS_GTL_GetEntities client = new HRWS_GTL_GetEntities(emp_ident);
            client.addParameterInjector(job.getCurrentCrc(HREntity.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return EntitiesProcessorGTL.class.getName();
    }
}
