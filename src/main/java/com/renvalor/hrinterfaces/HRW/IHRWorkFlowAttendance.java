package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * An attendance item of the workflow (an anomaly, an overtime...), known by its type and id, with
 * the reasons that may justify it.
 */
public interface IHRWorkFlowAttendance
{
	int getTypeId();
	String getObjectId();
	List<IHREmployeeReasonHRW> getAllReasons(boolean isApprover, errorInfo errInfo);
}
