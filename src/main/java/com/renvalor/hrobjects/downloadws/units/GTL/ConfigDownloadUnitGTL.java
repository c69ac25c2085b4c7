/*
 * Builds one job covering six GTL configuration tables and runs it through HRWS_ModuleGetConfig
 * with routine htws_fmogetconfig, handing the reply to ConfigTablesProcessorGTL. The date range
 * given at construction is stored in the job's parameters under DATE_RANGE_PARAM_KEY and read back
 * from there in runJob, so the client sees the range the job was configured with. Only the user
 * config table's current CRC is sent, though the job targets all six tables.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hrobjects.GTL.HRCompanyProductionQuantity;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HRProductionUnitMeasure;
import com.renvalor.hrobjects.GTL.HRUserConfigGTL;
import com.renvalor.hrobjects.downloadws.processors.GTL.ConfigTablesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the configuration of the GTL modules (production stamps, timesheet, teamwork): the
 * user's rights, the companies' and employees' settings, the production quantities and their units.
 */
public class ConfigDownloadUnitGTL extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetConfigGTLJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    /**
     * Must be non-null with non-null start and end dates, because configureJobs dereferences all
     * three to build the parameter's string form.
     */
    private final IHRDateRange range;

    public ConfigDownloadUnitGTL(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        // The third withParam argument joins the start and end ISO 8601 strings, so two ranges
        // that differ in either bound give different strings.
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HRUserConfigGTL.getTableNameSTATIC())
                .onTarget(HRCompanyConfigGTL.getTableNameSTATIC())
                .onTarget(HREmployeeConfigGTL.getTableNameSTATIC())
                .onTarget(HRCompanyConfigTMW.getTableNameSTATIC())
                .onTarget(HRCompanyProductionQuantity.getTableNameSTATIC())
                .onTarget(HRProductionUnitMeasure.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // When info already holds an error, nothing is sent and the job comes back as it was.
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.GTL, "htws_fmogetconfig");
            client.addParameterInjector(job.getCurrentCrc(HRUserConfigGTL.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorGTL.class.getName();
    }
}
