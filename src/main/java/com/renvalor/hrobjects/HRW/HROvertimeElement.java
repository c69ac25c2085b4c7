/*
 * Mutable holder for one overtime entry: an optional tag, start and end specialized times and a
 * reason, filled through setters and read through the overtime interface.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHROvertimeElement;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.customtypes.HRStampPair;

public class HROvertimeElement implements IHROvertimeElement
{
	private String tag;
	private IHRSpecializedTime startTime;
	private IHRSpecializedTime endTime;
	private IHREmployeeReasonHRW reason;

	public void setStartTime(IHRSpecializedTime startTime){ this.startTime = startTime; }

	public void setEndTime(IHRSpecializedTime endTime){ this.endTime = endTime; }

	public void setReason(IHREmployeeReasonHRW reason){ this.reason = reason; }

	public IHRSpecializedTime getStartTime(){ return this.startTime; }

	public IHRSpecializedTime getEndTime() { return this.endTime; }

	/**
	 * A new pair is built on each call, and only when both times are set; otherwise null.
	 */
	public IHRStampPair getStampPair()
	{
		if (this.startTime != null && this.endTime != null)
			return new HRStampPair(this.startTime, this.endTime);

		return null;
	}

	public IHREmployeeReasonHRW getReason() { return this.reason; }

	public String getTag()
	{
		return this.tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}
}
