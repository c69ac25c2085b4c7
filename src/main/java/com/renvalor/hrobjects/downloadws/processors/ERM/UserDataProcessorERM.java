/*
 * Passes the job's stored payload to HRwsERMGetUserDataParser for the logged user, and the parser
 * writes it using this processor's sync context. Unlike the JSON processors, this one reads a
 * typed response object from the job instead of a JSON answer.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetUserDataParser;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserDataResponse;

/**
 * Stores the logged user's personal data through HRwsERMGetUserDataParser.
 */
public class UserDataProcessorERM extends HRBaseJobsProcessor
{
    @Override
    protected void internalProcessJobs(Context context, IDownloadJob job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        // Without a logged user there is no user id to give the parser, so the job is skipped and
        // err stays as it was.
        if (!error_info.isAllOk() || HRAppBasket.get().getLoggedUser() == null)
            return;
        new HRwsERMGetUserDataParser(HRAppBasket.get().getLoggedUser().getUserId())
                .parseResponse((HRwsERMGetUserDataResponse) job.readPayload(context), getSyncContext(), progress_publisher, error_info);
    }
}
