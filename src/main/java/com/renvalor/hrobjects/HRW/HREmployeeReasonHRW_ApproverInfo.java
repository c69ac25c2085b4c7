package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW_ApproverInfo;
import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * An approver the employee may address a request with the reason to, with the approver's person.
 */
public class HREmployeeReasonHRW_ApproverInfo implements IHREmployeeReasonHRW_ApproverInfo
{
	private final HREmployeeReasonApprover approver;
	private final IHRSbjInfo sbj_info;

	public HREmployeeReasonHRW_ApproverInfo(HREmployeeReasonApprover approver, IHRSbjInfo sbj_info)
	{
		this.approver = approver;
		this.sbj_info = sbj_info;
	}

	public HREmployeeReasonApprover getApprover()
	{
		return approver;
	}

	public IHRSbjInfo getSbjInfo()
	{
		return sbj_info;
	}
}
