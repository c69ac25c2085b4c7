package com.renvalor.hrobjects.downloadws.processors.HM3;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.HM3.ReservationsDownloadUnitHM3;
import com.renvalor.hrobjects.ws.HRwsHM3GetReservationsParser;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the downloaded canteen reservations and dishes of the job's period; the quantities
 * chosen for a reservation whose send is still queued stay as chosen.
 */
public class ReservationsProcessorHM3 extends HRBaseJobsProcessor
{
    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        if (!error_info.isAllOk())
            return;
        ZWebServiceResponseJSON response = (ZWebServiceResponseJSON) job.readPayload(context);
        IHRDateRange range = job.getParameters().getDateRange(ReservationsDownloadUnitHM3.DATE_RANGE_PARAM_KEY);
        // the dishes of a reservation whose send still waits in the queue keep their chosen quantities
        List<HM3Dish> unsent = new ArrayList<>();
        for (final HM3Menu menu : HM3Menu.list(range, error_info))
            if (HRQueueTask.isObjectQueued(menu::getReservationId, error_info))
                unsent.addAll(menu.listDishes(error_info));
        new HRwsHM3GetReservationsParser(range).parseResponse(response, getSyncContext(), progress_publisher, error_info);
        for (HM3Dish dish : unsent) {
            getSyncContext().setSyncStamp(dish);
            dish.doReplace(error_info);
        }
    }
}
