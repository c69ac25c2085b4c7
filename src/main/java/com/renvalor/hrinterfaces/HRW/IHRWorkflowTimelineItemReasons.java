package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * A timeline item a request can be made from, with the reasons that request may use.
 */
public interface IHRWorkflowTimelineItemReasons extends IHRWorkflowTimelineItem
{
	IHRWorkflowTimelineItemReasonIdent getTimelineItemReasonIdent(boolean isApprover);
	boolean hasInProgressRelatedRequest();
	boolean canCreateRequest(int uiMode, boolean isApprover);
	List<IHREmployeeReasonHRW> getActionReasons(int uiMode, boolean isApprover);
	List<IHREmployeeReasonHRW> getAttendanceTargetReasons(IHRWorkflowTimelineItemReasonIdent ident, errorInfo errInfo);
	void loadTargetReasons(boolean isApprover, errorInfo errInfo);
}
