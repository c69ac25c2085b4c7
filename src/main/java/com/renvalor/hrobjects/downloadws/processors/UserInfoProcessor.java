/*
 * Processes the downloaded user info and queues follow-up work that depends on it.
 * internalProcessJobs parses the "GetUserInfoJob" payload inside a database transaction, adds a
 * must-change-password error when the parser reports one, and stores in needUserImageDownload
 * whether the user image must be fetched. If no error is recorded, onPostProcessJobs then queues
 * sending of pending attendance and production stamps and, when that flag is set, queues the user
 * image download. The flag is the only state carried from the first call to the second.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.units.ERM.UserImgDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfoParser;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

public class UserInfoProcessor extends HRBaseJobsProcessor
{
	/**
	 * Written during job processing and read in onPostProcessJobs; it stays false unless a
	 * GetUserInfoJob was processed.
	 */
	protected boolean needUserImageDownload;

	@Override
	protected void internalProcessJobs(Context context, IDownloadJob txn_job, IProgressPublisher progress_publisher, errorInfo error_info) throws Exception
	{
		if (!error_info.isAllOk())
			return;

		String job_name;
		HRwsERMGetUserInfoParser parser;
        HRwsERMGetUserInfoResponse response;

		job_name = txn_job.getJobName();
		switch (job_name)
		{
		case "GetUserInfoJob":
			progress_publisher.publishProgressInfo(R.string.erm_user_info_data_processing);

			parser = new HRwsERMGetUserInfoParser();

			// beginTransaction
			DbSelector.get().beginTransaction(error_info);
			// The payload is read and parsed only if the transaction began without error.
			if (error_info.isAllOk())
			{
                response = (HRwsERMGetUserInfoResponse) txn_job.readPayload(context);

				parser.parseResponse(response, getSyncContext(), progress_publisher, error_info);
            }

			// Commits only when parsing left no error; otherwise it rolls back so that a partly
			// parsed response is not kept.
			if (error_info.isAllOk())
			{
				DbSelector.get().commit(error_info);
			}
			else
			{
				DbSelector.get().rollBack(error_info);
			}

			// Checked after the commit or rollback, so this error is added even when the data was
			// committed; its error type sets it apart from ordinary failures.
			if (parser.getUserMustChangePassword())
			{
				errorItem item;

				item = new errorItem().setNativeErrorMessageId(R.string.user_must_change_password);
				item.setErrorType(IErrorItem.errorType.MustChangePassword);
				
				error_info.addError(item);
			}
			
			needUserImageDownload = parser.isNeedUserImageDownload();

			break;

		}

	}

	@Override
	public void onPostProcessJobs(Context context, errorInfo error_info)
	{
		super.onPostProcessJobs(context, error_info);
		HRWS_ERM_SendStamps send_stamps;
        HRWS_GTL_SendStamps gtl_send_stamps;

		// Stamp sending and the image download are skipped if job processing or base
		// post-processing recorded any error.
		if (!error_info.isAllOk())
			return;

		// Send pending stamps
		if (HRStampData.hasPendingRecords(IHRStamp.StampType.Attendance, ZPrefsContext.get().getSiteUsername(), error_info))
			if (error_info.isAllOk())
			{
				// Pending attendance stamps for the current site username are sent through the ERM
				// service and queued at normal priority.
				send_stamps = new HRWS_ERM_SendStamps();
				send_stamps.PrepareCall(error_info);
				send_stamps.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0L, true, true, error_info);
			}

        // Production stamps are checked separately and are sent through the GTL service.
        if (HRStampData.hasPendingRecords(IHRStamp.StampType.Production, ZPrefsContext.get().getSiteUsername(), error_info))
            if (error_info.isAllOk())
            {
                gtl_send_stamps = new HRWS_GTL_SendStamps();
                gtl_send_stamps.PrepareCall(error_info);
                gtl_send_stamps.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0L, true, true, error_info);
            }

		// Only the flag is tested here, so the image download is queued even if queuing a stamp
		// send added an error.
		if (needUserImageDownload)
			DownloadManager.get().addDownloadUnit(context, new UserImgDownloadUnit());

	}

	@Override
	protected boolean isTransactionManaged()
	{
		// Returns true; internalProcessJobs opens and closes its own database transaction.
		return true;
	}

	@Override
	public boolean notifyObserversOnError()
	{
		return true;
	}

}
