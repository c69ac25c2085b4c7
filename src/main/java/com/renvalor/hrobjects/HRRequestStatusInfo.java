package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.IHRRequestStatusInfo;

/**
 * The state of a request as a timeline item shows it: its status, whether the server has applied
 * it to the timecard (processed) and whether its last send was refused.
 */
public class HRRequestStatusInfo implements IHRRequestStatusInfo
{
	private final IHRRequestIdent ident;
	private final IHRRequest.RequestStatus status;
	private final boolean processed;
	private final boolean has_error;

	public HRRequestStatusInfo(IHRRequestIdent ident, IHRRequest.RequestStatus status, boolean processed, boolean has_error)
	{
		this.ident = ident;
		this.status = status;
		this.processed = processed;
		this.has_error = has_error;
	}

	/**
	 * Drafts and requests waiting for an answer are in progress, and so is an approved request
	 * that the timecard does not show yet; rejected and cancelled ones are not.
	 */
	@Override
	public boolean isInProgress()
	{
		switch (status)
		{
			case LocalDraft:
			case ServerDraft:
			case Pending:
			case WaitForAnswer:
				return true;
			case Approved:
				return !processed;
			default:
				return false;
		}
	}

	@Override
	public String getStatusDescription(Context context)
	{
		int id;
		switch (status)
		{
			case LocalDraft:
			case ServerDraft:
				id = R.string.request_status_draft_hrw;
				break;
			case Pending:
			case WaitForAnswer:
				id = R.string.request_status_pending_hrw;
				break;
			case Approved:
				id = R.string.request_status_approved_hrw;
				break;
			case Rejected:
				id = R.string.request_status_rejected_hrw;
				break;
			case Canceled:
				id = R.string.request_status_canceled_hrw;
				break;
			default:
				id = R.string.request_status_unknown_hrw;
				break;
		}
		String text = context.getString(id);
		return has_error ? text + " (" + context.getString(R.string.request_status_send_error_hrw) + ")" : text;
	}

	@Override
	public boolean isSameContent(IHRRequestStatusInfo other)
	{
		if (!(other instanceof HRRequestStatusInfo))
			return false;
		HRRequestStatusInfo o = (HRRequestStatusInfo) other;
		return ident.getReqSource() == o.ident.getReqSource() && ident.getReqNumber() == o.ident.getReqNumber()
				&& status == o.status && processed == o.processed && has_error == o.has_error;
	}
}
