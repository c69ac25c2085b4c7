/*
 * Derives, from an attendance anomaly, the request it would lead to and presents it as a timeline
 * item. The factory picks the behaviour from which of the anomaly's two times are set and keeps
 * only those times, and the getters then build the item's reference date-time and caption from
 * them.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.HRW.IHRFutureRequest;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

/**
 * The request a timeline item would lead to: an anomaly with both times asks for a daily
 * interval, one with a single time for the missing stamp, one without times for the whole day.
 */
public class HRFutureRequest implements IHRFutureRequest
{
	private final int behaviour;
	private final IHRDate date;
	private final IHRSpecializedTime start_time;
	private final IHRSpecializedTime end_time;

	private HRFutureRequest(int behaviour, IHRDate date, IHRSpecializedTime start_time, IHRSpecializedTime end_time)
	{
		this.behaviour = behaviour;
		this.date = date;
		this.start_time = start_time;
		this.end_time = end_time;
	}

	public static IHRFutureRequest factoryByAnomaly(HRWorkFlowAttendanceAnomalies anomaly)
	{
		IHRSpecializedTime start = anomaly.getStartTime();
		IHRSpecializedTime end = anomaly.getEndTime();
		// A null time and a zero time both count as absent, so an anomaly with a zero start and a
		// real end gives the missing-stamp behaviour.
		boolean has_start = start != null && !start.isZero();
		boolean has_end = end != null && !end.isZero();
		int behaviour;
		if (has_start && has_end)
			behaviour = IHRRequestHRW.BEHAVIOUR_DAILY_INTERVAL;
		else if (has_start || has_end)
			behaviour = IHRRequestHRW.BEHAVIOUR_MISSINGSTAMP;
		else
			behaviour = IHRRequestHRW.BEHAVIOUR_WHOLE_DAY;
		// Absent times are stored as null, which the later methods use to tell how many times the
		// request has.
		return new HRFutureRequest(behaviour, anomaly.getItemDate(), has_start ? start : null, has_end ? end : null);
	}

	@Override
	public int getBehaviour()
	{
		return behaviour;
	}

	@Override
	public IHRDateTime getDateTimeReference()
	{
		// The start time is preferred; with only an end that is used, and with neither a null time
		// is passed.
		return HRModuleConfigHRW.calculateWorkflowTimelineItemDateTimeReference(date, start_time != null ? start_time : end_time);
	}

	@Override
	public String getCaptionTimelineItem(Context context)
	{
		String caption = HRRequestJustificationBehaviourItem.getJustificationBehaviourCaption(behaviour, context);
		// With both times the caption is followed by the start, a dash and the end; with one time
		// by that time alone; with none the caption stands alone.
		if (start_time != null && end_time != null)
			return caption + " " + start_time.toShortString(context) + " - " + end_time.toShortString(context);
		if (start_time != null || end_time != null)
			return caption + " " + (start_time != null ? start_time : end_time).toShortString(context);
		return caption;
	}
}
