/*
 * Builds one job whose targets are every table DictionariesProcessorHAU lists, then fetches them
 * with HRWS_ModuleGetConfig, routine hiws_fmogetdictionaries, and hands the reply back to that
 * same processor. The processor's getTableNames is the single source of the table list for both
 * configureJobs and runJob.
 */
package com.renvalor.hrobjects.downloadws.units.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.downloadws.processors.HAU.DictionariesProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ModuleGetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the audit dictionaries at startup: corporates, models, reporting types and subtypes,
 * priorities, contractors, production units, areas and sectors with their links.
 */
public class StartupDownloadUnitHAU extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetDictionariesHAUJob";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        IDownloadJob.Builder builder = createDefaultJobBuilder().ofName(JOB_NAME);
        // Targets are added in list order, so the first listed table is also the first target.
        for (String table : DictionariesProcessorHAU.getTableNames())
            builder.onTarget(table);
        jobs.add(builder.build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRWS_ModuleGetConfig client = new HRWS_ModuleGetConfig(HRWebApplication.HAU, "hiws_fmogetdictionaries");
            // Only the first table's CRC is sent, standing for all the dictionaries; get(0) throws
            // IndexOutOfBoundsException if the list is empty.
            client.addParameterInjector(job.getCurrentCrc(DictionariesProcessorHAU.getTableNames().get(0)));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return DictionariesProcessorHAU.class.getName();
    }
}
