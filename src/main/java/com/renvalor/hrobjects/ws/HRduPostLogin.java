package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.downloadws.units.ERM.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserInfoDownloadUnit;
import com.renvalor.hrobjects.webservices.HRBaseDownloadUnit;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Runs right after an online login, before the user is set up: downloads and stores the portal
 * info (the server's web apps) and then the user's info (user, modules, subject, employments).
 */
public class HRduPostLogin extends HRBaseDownloadUnit {

	public void do_work(Context ctx, IUserCredentials credentials, errorInfo info) {
		if (!info.isAllOk())
			return;
		DownloadManager.get().runSyncDownloadUnit(ctx, new PortalInfoDownloadUnit(), getProgressPublisher(), info);
		if (info.isAllOk())
			DownloadManager.get().runSyncDownloadUnit(ctx, new UserInfoDownloadUnit(), getProgressPublisher(), info);
	}

	@Override
	public void do_work(Context ctx, errorInfo info) {
		do_work(ctx, ZPrefsContext.get().getCredentials(), info);
	}
}
