/*
 * Runs the teamwork module's startup entity download as one job on the entity table. The date
 * range is stored as a job parameter and sent, together with the table's current CRC, to
 * HRWS_ModuleGetConfig using routine htws_fmogetentitiestmw. The reply goes to
 * EntitiesProcessorGTL, the same processor EntitiesDownloadUnitGTL uses, but no employee parameter
 * is involved.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The teamwork module's startup download: the teamwork entities valid in the range, one array
 * "e_&lt;type&gt;" per entity type, into table entities.
 */
public class StartupDownloadUnitGTL extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetEntitiesTMWJob";

    /**
     * Needs non-null start and end dates, which configureJobs dereferences.
     */
    private final IHRDateRange range;

    public StartupDownloadUnitGTL(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // Reuses EntitiesDownloadUnitGTL's parameter key, so runJob must read the range with that
        // same constant; the string form joins the start and end ISO 8601 texts.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HREntity.getTableNameSTATIC())
                .withParam(EntitiesDownloadUnitGTL.DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // Errors already in info skip the request, and the job is returned unchanged.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.GTL, "htws_fmogetentitiestmw");
            client.addParameterInjector(job.getCurrentCrc(HREntity.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(EntitiesDownloadUnitGTL.DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return EntitiesProcessorGTL.class.getName();
    }
}
