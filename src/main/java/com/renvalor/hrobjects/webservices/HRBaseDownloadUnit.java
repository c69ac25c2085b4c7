package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

/**
 * A step of the login's downloads: do_work queues or runs the download units it needs and reports
 * through the progress publisher given; without one, progress is not shown.
 */
public abstract class HRBaseDownloadUnit {
	private IProgressPublisher progressPublisher;

	public abstract void do_work(Context ctx, errorInfo info);

	public IProgressPublisher getProgressPublisher() {
		return progressPublisher != null ? progressPublisher : messageResId -> { };
	}

	public void setProgressPublisher(IProgressPublisher progressPublisher) {
		this.progressPublisher = progressPublisher;
	}
}
