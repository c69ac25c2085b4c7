package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRRequestWorkFlowAction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * An approver's action on a request of the attendance workflow.
 */
public class HRRequestWorkFlowActionHRW extends HRRequestWorkFlowAction
{
	@Override
	protected DbDao factoryNew()
	{
		return new HRRequestWorkFlowActionHRW();
	}

	@Override
	public List<IHRRequest.RequestSource> getTargetSources()
	{
		return Arrays.asList(IHRRequest.RequestSource.Attendance_Justification,
				IHRRequest.RequestSource.Attendance_MissingStamp,
				IHRRequest.RequestSource.Attendance_ChangeShift,
				IHRRequest.RequestSource.Attendance_Cancel_Justification,
				IHRRequest.RequestSource.Attendance_Cancel_MissingStamp);
	}

	/** The user's action as the server gives it: who, which row, what the user may do. */
	@Override
	public void fromWebServiceValues(JSONObjectExt jobj) throws JSONException
	{
		setUserId(jobj.getInt("user_id"));
		setRowId(jobj.optInt("row_id", 0));
		setAllowApprove(jobj.optBoolean("allow_approve", false));
		setAllowReject(jobj.optBoolean("allow_reject", false));
		setAllowCancel(jobj.optBoolean("allow_cancel", false));
		setLocalAction((short) -1);
	}
}
