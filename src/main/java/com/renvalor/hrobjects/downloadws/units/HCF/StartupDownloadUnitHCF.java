/*
 * Extends DataDownloadUnitHCF with one extra job that downloads the car fleet dictionaries and
 * garages, and dispatches on the job name so the parent's jobs keep their own requirements and
 * execution. configureJobs puts the dictionary job at the front of the list the parent returns,
 * and setRequirements gates it on the CARAPP module. runJob sends it through HRWS_ModuleGetConfig
 * with routine hcws_fmogetdictionaries and forwards every other job to the parent.
 * getProcessorName is not overridden, so the inherited processor name serves the dictionary job as
 * well.
 */
package com.renvalor.hrobjects.downloadws.units.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HCF.HRCarCategory;
import com.renvalor.hrobjects.HCF.HRCarMaintenanceType;
import com.renvalor.hrobjects.HCF.HRCarMaker;
import com.renvalor.hrobjects.HCF.HRCarModel;
import com.renvalor.hrobjects.HCF.HRCarVersion;
import com.renvalor.hrobjects.HCF.HRFuelType;
import com.renvalor.hrobjects.HCF.HRGarage;
import com.renvalor.hrobjects.HCF.HRGarageUserAvailability;
import com.renvalor.hrobjects.HCF.HRTelepass;
import com.renvalor.hrobjects.HCF.HRViacard;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCarType;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.List;

/**
 * The car fleet download of the user's startup: the fleet with its dictionaries and the garages
 * first, then the events of the user's cars and the cars he may book in the range.
 */
public class StartupDownloadUnitHCF extends DataDownloadUnitHCF {
    /**
     * setRequirements and runJob tell the dictionary job from the parent's jobs only by this name,
     * so it must differ from all of theirs.
     */
    public static final String GET_CARFLEET_DICTIONARIES_JOB_NAME = "GetCarFleetDictionariesJob";

    public StartupDownloadUnitHCF(IHRDateRange dates) {
        super(dates);
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = super.configureJobs(context);
        // Index 0 places the dictionary job before every job the parent configured, in the list
        // order returned.
        jobs.add(0, createDefaultJobBuilder()
                .ofName(GET_CARFLEET_DICTIONARIES_JOB_NAME)
                .onTarget(HRCarFleet.getTableNameSTATIC())
                .onTarget(HRCarType.getTableNameSTATIC())
                .onTarget(HRCarMaker.getTableNameSTATIC())
                .onTarget(HRCarModel.getTableNameSTATIC())
                .onTarget(HRCarVersion.getTableNameSTATIC())
                .onTarget(HRCarCategory.getTableNameSTATIC())
                .onTarget(HRFuelType.getTableNameSTATIC())
                .onTarget(HRViacard.getTableNameSTATIC())
                .onTarget(HRTelepass.getTableNameSTATIC())
                .onTarget(HRCarMaintenanceType.getTableNameSTATIC())
                .onTarget(HRGarage.getTableNameSTATIC())
                .onTarget(HRGarageUserAvailability.getTableNameSTATIC())
                .build());
        return jobs;
    }

    @Override
    public void setRequirements(IDownloadJob job) {
        if (GET_CARFLEET_DICTIONARIES_JOB_NAME.equals(job.getJobName()))
            job.withRequirement(AppConfiguration.getModel().getModule("CARAPP").isEnabled());
        else
            super.setRequirements(job);
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // Parent jobs are forwarded before the info check here, so the parent applies its own
        // handling to them.
        if (!GET_CARFLEET_DICTIONARIES_JOB_NAME.equals(job.getJobName()))
            return super.runJob(context, job, publisher, info);
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HCF, "hcws_fmogetdictionaries");
            // The fleet table's current CRC is the only one sent for all twelve target tables.
            client.addParameterInjector(job.getCurrentCrc(HRCarFleet.getTableNameSTATIC()));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }
}
