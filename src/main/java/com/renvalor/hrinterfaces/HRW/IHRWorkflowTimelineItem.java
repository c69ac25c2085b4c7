package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.hrinterfaces.ITimelineItem;

/**
 * An item of the workflow timeline: who it is about, whether it waits for the user, and how close
 * its deadline is.
 */
public interface IHRWorkflowTimelineItem extends ITimelineItem
{
	String getEmployeeInfos(Context context, boolean detailedInfos);
	boolean isTodo(boolean isApprover);
	int daysToEndOfDeadline();
	boolean isDeadlineWarning();
	boolean isDeadlineUrgent();
	boolean isDeadlineExpired();
}
