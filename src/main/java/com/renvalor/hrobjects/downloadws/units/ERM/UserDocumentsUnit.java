/*
 * Holds the job name, routine and table given by a subclass, and builds from them one job on that
 * table. The job runs through the generic data client with the table's current CRC, and every
 * subclass shares UserDocumentsProcessorERM as its processor.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserDocumentsProcessorERM;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the list of the user's workspace documents of one kind (a JSON list); the processor
 * stores them in the kind's table.
 */
public abstract class UserDocumentsUnit extends HRBaseDownloadUnit {

    private final String job_name;
    private final String servlet_name;
    private final String table;

    /**
     * Subclass constructors supply the three values; the table is both the job's target and the
     * source of the CRC that is sent.
     */
    protected UserDocumentsUnit(String job_name, String servlet_name, String table) {
        this.job_name = job_name;
        this.servlet_name = servlet_name;
        this.table = table;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder().ofName(job_name).onTarget(table).build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        if (info.isAllOk()) {
            HRwsERMGetDataClient client = new HRwsERMGetDataClient(servlet_name, 0, 0);
            // The CRC read here belongs to the table passed to the constructor.
            client.addParameterInjector(job.getCurrentCrc(table));
            runClient(context, job, publisher, client, info);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return UserDocumentsProcessorERM.class.getName();
    }
}
