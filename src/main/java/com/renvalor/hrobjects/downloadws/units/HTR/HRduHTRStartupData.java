/*
 * Builds one job on the HTRReportHead table with a date-range parameter, and runs it through
 * HRwsHTRGetStartupDataClient with that table's current crc followed by the range. Like runClient,
 * written out inline, it copies the outcome, the client's change flag and the new crc into the
 * job, and writes the reply as payload when the job asks for one. StartupDataProcessorHTR is the
 * processor reported. runJob takes the range from the job's parameters, not from the field.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.downloadws.processors.HTR.StartupDataProcessorHTR;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetStartupDataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the user's expense reports and travel requests of a period, and those he approves.
 */
public class HRduHTRStartupData extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetStartupDataHTRJob";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public HRduHTRStartupData(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HTRReportHead.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // When info already holds an error, no call is made and the job is returned unchanged.
        if (info.isAllOk()) {
            HRwsHTRGetStartupDataClient client = new HRwsHTRGetStartupDataClient();
            client.registerProgressPublisher(publisher);
            // Only HTRReportHead's crc is sent, even though the client is not a module-config
            // client.
            client.addParameterInjector(job.getCurrentCrc(HTRReportHead.getTableNameSTATIC()));
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            client.execute(info);
            // Both the change flag and the crc come from the client, not from fixed values.
            job.setInfo(info).setHasChanges(client.hasChanges()).setCrc(client.getCrc());
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return StartupDataProcessorHTR.class.getName();
    }
}
