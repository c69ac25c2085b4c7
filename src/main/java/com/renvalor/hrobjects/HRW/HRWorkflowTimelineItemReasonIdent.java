/*
 * Describes, as an immutable value, which reasons a timeline item accepts: request behaviour,
 * reason type and approver flag. equals and hashCode use exactly these three, so instances can key
 * maps and sets. The company, employee, process and group parts of the interface return fixed
 * blanks, and the module is always attendance.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasonIdent;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * What a timeline item asks of the reasons that may act on it: the behaviour of the request it
 * would create, the reason type it needs and whether an approver acts.
 */
public class HRWorkflowTimelineItemReasonIdent implements IHRWorkflowTimelineItemReasonIdent
{
	private final int request_behaviour;
	private final String reason_type_id;
	private final boolean is_approver;

	public HRWorkflowTimelineItemReasonIdent(int request_behaviour, String reason_type_id, boolean is_approver)
	{
		this.request_behaviour = request_behaviour;
		// A null reason type is stored as empty, so equals and hashCode need no null check and
		// null and empty compare equal.
		this.reason_type_id = reason_type_id == null ? "" : reason_type_id;
		this.is_approver = is_approver;
	}

	@Override
	public String getCompanyId() { return ""; }

	@Override
	public String getEmpId() { return ""; }

	@Override
	public IHRRequest.WorkflowModule getWorkflowModuleId() { return IHRRequest.WorkflowModule.WF_Attendance; }

	@Override
	public String getProcessId() { return ""; }

	@Override
	public String getGroupId() { return ""; }

	@Override
	public int getRequestBehaviour() { return request_behaviour; }

	@Override
	public boolean getIsApprover() { return is_approver; }

	public String getReasonTypeId() { return reason_type_id; }

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof HRWorkflowTimelineItemReasonIdent))
			return false;
		HRWorkflowTimelineItemReasonIdent o = (HRWorkflowTimelineItemReasonIdent) obj;
		return request_behaviour == o.request_behaviour && is_approver == o.is_approver && reason_type_id.equals(o.reason_type_id);
	}

	@Override
	public int hashCode()
	{
		// Doubling frees the low bit for the approver flag, so idents differing only in that flag
		// never share a hash, e.g. behaviour 1 and type "" give 62, or 63 with approver.
		return (request_behaviour * 31 + reason_type_id.hashCode()) * 2 + (is_approver ? 1 : 0);
	}
}
