/*
 * Builds one download job for the HM3Menu table that carries a date range, and runs it by calling
 * the reservations client with that range. The reply is handed to the job as its payload.
 * configureJobs must run first, because runJob reads the range back from the job's parameters
 * rather than from the field. Unlike the units that use runClient, no crc is sent or stored.
 */
package com.renvalor.hrobjects.downloadws.units.HM3;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.downloadws.processors.HM3.ReservationsProcessorHM3;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHM3GetReservationsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the canteen reservations and their dishes of a period; ReservationsProcessorHM3
 * stores them.
 */
public class ReservationsDownloadUnitHM3 extends HRBaseDownloadUnit {
    public static final String JOB_NAME = "GetReservationsHM3";
    public static final String DATE_RANGE_PARAM_KEY = "DateRangeParamKey";

    private final IHRDateRange range;

    public ReservationsDownloadUnitHM3(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        List<IDownloadJob> jobs = new ArrayList<>();
        jobs.add(createDefaultJobBuilder()
                .ofName(JOB_NAME)
                .onTarget(HM3Menu.getTableNameSTATIC())
                .withParam(DATE_RANGE_PARAM_KEY, range, range.getStartDate().toISO8601() + range.getEndDate().toISO8601())
                .build());
        return jobs;
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher publisher, errorInfo info) {
        // When info already holds an error, the job is returned as it came: no call is made and
        // its info is not set.
        if (info.isAllOk()) {
            HRwsHM3GetReservationsClient client = new HRwsHM3GetReservationsClient();
            client.registerProgressPublisher(publisher);
            client.addParameterInjector(job.getParameters().getDateRange(DATE_RANGE_PARAM_KEY));
            client.execute(info);
            // The job is marked as changed whatever the reply holds; the client's own change flag
            // is not read here.
            job.setInfo(info).setHasChanges(true);
            if (job.shouldWritePayload())
                job.writePayload(context, client.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return ReservationsProcessorHM3.class.getName();
    }
}
