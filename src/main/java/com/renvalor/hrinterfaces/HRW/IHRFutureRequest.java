package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * The request an anomaly or an overtime leads to, with its justification behaviour (one of
 * IHRRequestHRW's BEHAVIOUR_ values).
 */
public interface IHRFutureRequest
{
	/**
	 * The behaviours a request made from an anomaly may take.
	 */
	int[] ANOMALY_TYPE_BEHAVIOURS = { IHRRequestHRW.BEHAVIOUR_WHOLE_DAY, IHRRequestHRW.BEHAVIOUR_DAILY_INTERVAL, IHRRequestHRW.BEHAVIOUR_MISSINGSTAMP };
	/**
	 * The behaviours a request made from an overtime may take.
	 */
	int[] OVERTIME_TYPE_BEHAVIOURS = { IHRRequestHRW.BEHAVIOUR_DAILY_INTERVAL };

	@IHRRequestHRW.JustificationBehaviour
	int getBehaviour();
	IHRDateTime getDateTimeReference();
	String getCaptionTimelineItem(Context context);
}
