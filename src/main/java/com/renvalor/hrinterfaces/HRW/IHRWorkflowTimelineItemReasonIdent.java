package com.renvalor.hrinterfaces.HRW;

import com.renvalor.hrinterfaces.IHRRequest;

/**
 * What the reasons for a request from a timeline item are looked up by: the employee, the
 * workflow group, the request behaviour and whether the user acts as approver.
 */
public interface IHRWorkflowTimelineItemReasonIdent
{
	String getCompanyId();
	String getEmpId();
	IHRRequest.WorkflowModule getWorkflowModuleId();
	String getProcessId();
	String getGroupId();
	int getRequestBehaviour();
	boolean getIsApprover();
}
