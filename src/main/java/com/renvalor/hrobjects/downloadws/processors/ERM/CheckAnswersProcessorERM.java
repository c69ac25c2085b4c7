/*
 * Runs one download job of health check answers, handing its payload and date range to the parser
 * together with the logged user's id and the sync context.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCheckAnswers;
import com.renvalor.hrobjects.ws.HRwsERMGetCheckAnswerParser;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetCheckAnswerResponse;

/**
 * Stores the logged user's downloaded health check answers of the job's period through
 * HRwsERMGetCheckAnswerParser.
 */
public class CheckAnswersProcessorERM extends HRBaseJobsProcessor
{
    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        // Skips the job when an earlier step failed or no user is logged in, since the parser
        // needs a user id.
        if (!error_info.isAllOk() || HRAppBasket.get().getLoggedUser() == null)
            return;
        // The cast throws ClassCastException if the job's payload is of another type.
        new HRwsERMGetCheckAnswerParser(HRAppBasket.get().getLoggedUser().getUserId(), job.getParameters().getDateRange(HRduERMGetCheckAnswers.DATE_RANGE_PARAM_KEY))
                .parseResponse((HRwsERMGetCheckAnswerResponse) job.readPayload(context), getSyncContext(), progress_publisher, error_info);
    }
}
