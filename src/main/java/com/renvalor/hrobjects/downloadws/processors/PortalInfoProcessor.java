/*
 * Handles the downloaded portal info response and afterwards may start a push notification token
 * registration. internalProcessJobs parses the JSON payload of the job named "PortalInfoJob" into
 * the sync context. onPostProcessJobs runs the base post-processing, then asynchronously fetches a
 * device token and queues a download unit that registers it.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.RegisterNotifyTokenDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetPortalInfoParser;
import com.renvalor.platformapis.MessagingApis;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

public class PortalInfoProcessor extends HRBaseJobsProcessor
{
    @Override
    protected void internalProcessJobs(Context context, IDownloadJob txn_job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
    {
        // Once an earlier error is recorded, the payload is not parsed at all.
        if (!error_info.isAllOk())
            return;

        String job_name;
        ZWebServiceResponseJSON response;

        job_name = txn_job.getJobName();
        // Jobs with any other name are ignored.
        switch (job_name)
        {
            case "PortalInfoJob":
                progress_publisher.publishProgressInfo(R.string.erm_portal_info_data_processing);

                response = (ZWebServiceResponseJSON) txn_job.readPayload(context);

                new HRwsERMGetPortalInfoParser().parseResponse(response, getSyncContext(), progress_publisher, error_info);

                break;
        }
    }

    @Override
    public void onPostProcessJobs(final Context context, errorInfo error_info)
    {
        super.onPostProcessJobs(context, error_info);

        // Register the notification token when a registration is needed
        HRPrefsContext.get().loadWebAppsFromPrefs();
        // Registration is attempted only when the app is registered, the device is not locked, and
        // the preferences flag a pending token registration.
        if (HRPrefsContext.get().isRegistered() &&
                !HRPrefsContext.get().isDeviceLocked() &&
                ZPrefsContext.get().needNotifyTokenRegistration()){

            IMessagingApisInterface apis = MessagingApis.get().ensureApisInterface(context);
            // When no messaging API interface is available, nothing is queued.
            if(apis!=null){

                apis.getTokenAsync(context, new IMessagingApisInterface.OnTokenResultCallback() {
                    @Override
                    public void onTokenResult(String deviceToken) {
                        // The callback may run after this method returns; an empty token is
                        // dropped, otherwise a registration unit is added to the download manager.
                        if (! StringUtilities.isEmpty(deviceToken)) {
                            DownloadManager.get().addDownloadUnit(context, new RegisterNotifyTokenDownloadUnit(deviceToken));
                        }
                    }
                });
            }
        }
    }
}
