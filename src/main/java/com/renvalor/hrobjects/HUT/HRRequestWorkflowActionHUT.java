package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRRequestWorkFlowAction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * The user's action on a planning request he receives or approves (a shift swap or change).
 */
public class HRRequestWorkflowActionHUT extends HRRequestWorkFlowAction
{
    @Override
    protected DbDao factoryNew()
    {
        return new HRRequestWorkflowActionHUT();
    }

    @Override
    public List<IHRRequest.RequestSource> getTargetSources()
    {
        return Arrays.asList(IHRRequest.RequestSource.Planning_Received, IHRRequest.RequestSource.Planning_Approver);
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
