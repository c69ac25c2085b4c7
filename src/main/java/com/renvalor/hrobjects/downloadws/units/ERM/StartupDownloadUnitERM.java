/*
 * Defines one job targeting both the employee and the company tables and runs it against routine
 * usws_fmogetstartupdata through the generic data client; the processor is named by its class
 * name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.downloadws.processors.ERM.StartupProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the ERM data every user needs after the login (routine usws_fmogetstartupdata): the
 * employees he stamps for (his own and those he manages) with their subjects, their companies and
 * the stamp causes; StartupProcessorERM stores them.
 */
public class StartupDownloadUnitERM extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetStartupDataERM";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HREmployee.getTableNameSTATIC())
                .onTarget(HRCompany.getTableNameSTATIC())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // After an earlier error the job is returned without a request.
        if (info.isAllOk()) {
            HRwsERMGetDataClient client = new HRwsERMGetDataClient("usws_fmogetstartupdata", 0, 0);
            // Only the employee table's CRC is sent, although the job also targets the company
            // table.
            client.addParameterInjector(job.getCurrentCrc(HREmployee.getTableNameSTATIC()));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return StartupProcessorERM.class.getName();
    }
}
