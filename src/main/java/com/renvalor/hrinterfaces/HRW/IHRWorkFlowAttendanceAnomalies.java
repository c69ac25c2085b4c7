/*
 * Adds to a timeline item with reasons what an attendance anomaly carries: its duration, error
 * level, employee, reference dates, target reason type, and the requests linked to or referencing
 * it.
 */
package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequestStatusInfo;

import java.util.HashSet;
import java.util.List;

/**
 * An attendance anomaly of an employee's day, with its level and the requests that justify it.
 */
public interface IHRWorkFlowAttendanceAnomalies extends IHRWorkflowTimelineItemReasons
{
	IHRInterval getDuration();
	ErrorLevel getLevel();
	IHRPersonInfo getPersonInfo();
	/**
	 * The list holds items of this same type, so one anomaly can hold others.
	 */
	List<IHRWorkFlowAttendanceAnomalies> getAnomalies();
	HashSet<IHRDate> getReferenceDates();
	String getTargetReasonTypeId();
	boolean hasInProgressLinkedRequest();
	int getReferencedRequestCount();
	IHRRequestStatusInfo getReferencedRequestInfo();
	boolean hasValidReferenceRequestInfo();
}
