/*
 * Holds four optional list conditions, set once in the constructor; every field is final, so they
 * never change. Each has* method tests its field for null, so a caller passes null for any
 * condition it does not want applied.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;

/**
 * The optional conditions of the teamwork request and balance lists: a period, a request status,
 * a main entity and a workflow group; a null condition is not applied.
 */
public class HRRequestTMWFilter
{
	private final IHRDateRange date_range;
	private final IHRRequest.RequestStatus request_status;
	private final IHREntity main_entity;
	private final IHRWorkflowGroupIdent work_group_ident;

	/**
	 * Arguments are stored exactly as given, with no null checks, so any of them may be null.
	 */
	public HRRequestTMWFilter(IHRDateRange date_range, IHRRequest.RequestStatus request_status, IHREntity main_entity, IHRWorkflowGroupIdent work_group_ident)
	{
		this.date_range = date_range;
		this.request_status = request_status;
		this.main_entity = main_entity;
		this.work_group_ident = work_group_ident;
	}

	public boolean hasFilterDateRange()      { return date_range != null; }
	public IHRDateRange getDateRange()        { return date_range; }

	public boolean hasFilterRequestStatus()  { return request_status != null; }
	public IHRRequest.RequestStatus getRequestStatus() { return request_status; }

	public boolean hasFilterMainEntity()     { return main_entity != null; }
	public IHREntity getMainEntity()          { return main_entity; }

	/**
	 * Tests only whether a group ident was given, not what that ident holds.
	 */
	public boolean hasFilterWorkflowGroups() { return work_group_ident != null; }
	public IHRWorkflowGroupIdent getWorkGroupIdent() { return work_group_ident; }
}
