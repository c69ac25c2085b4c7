package com.renvalor.hrobjects.downloadws.processors.HM3;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.HM3.ReservationsDownloadUnitHM3;
import com.renvalor.hrobjects.ws.HRwsHM3GetReservationsParser;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Stores the downloaded canteen reservations and dishes of the job's period.
 */
public class ReservationsProcessorHM3 extends HRBaseJobsProcessor
{
    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        if (!error_info.isAllOk())
            return;
        ZWebServiceResponseJSON response = (ZWebServiceResponseJSON) job.readPayload(context);
        new HRwsHM3GetReservationsParser(job.getParameters().getDateRange(ReservationsDownloadUnitHM3.DATE_RANGE_PARAM_KEY))
                .parseResponse(response, getSyncContext(), progress_publisher, error_info);
    }
}
