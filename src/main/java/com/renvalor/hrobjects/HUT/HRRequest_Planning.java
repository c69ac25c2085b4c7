package com.renvalor.hrobjects.HUT;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrobjects.HRRequest;

import org.json.JSONException;

/**
 * A shift-swap request of the planning (table workflow_requests), originated or received by the
 * user. Its shifts are in its detail rows: populate() loads them into req, populateDetails() their
 * events and the source employee.
 */
public abstract class HRRequest_Planning extends HRRequest
{
    public static final String JSON_agreed = "agreed";

    protected HRRequestPlanning req;
    protected IHRSbjInfo src_sbj_info;
    private boolean details_loaded;

    @Override
    protected DbDao factoryNew()
    {
        return factoryRequest(req_source);
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt jobj) throws JSONException
    {
        super.fromWebServiceValues(jobj);
        planning_agreed = jobj.optBoolean(JSON_agreed, false);
    }

    /**
     * Loads the first detail row of the request, once.
     */
    public void populate()
    {
        if (req != null)
            return;
        HRRequestPlanning row = new HRRequestPlanning(false);
        row.setReqSource(req_source);
        row.setReqNumber(req_number);
        errorInfo err = new errorInfo();
        HRRequestPlanning first = (HRRequestPlanning) row.iterateOnNew(err);
        // the other rows are read through, so that the query closes
        if (first != null)
            while (row.iterateOnNew(err) != null)
                ;
        req = first;
    }

    /**
     * Loads the events of the request's shifts, once the detail rows are in.
     */
    public void populateDetails()
    {
        if (req == null || details_loaded)
            return;
        errorInfo err = new errorInfo();
        req.doLoadData(err);
        details_loaded = err.isAllOk();
        src_sbj_info = req.getMyEvent() != null ? req.getMyEvent().getSbjInfo() : null;
    }

    public boolean canCancel()
    {
        return false;
    }

    public boolean canAdvance()
    {
        return false;
    }

    public boolean canRevert()
    {
        return false;
    }

    public String getTitleForList(Context ctx)
    {
        return null;
    }

    public String getSubtitleForList(Context ctx)
    {
        return null;
    }

    public String getDescriptionForList(Context ctx)
    {
        return null;
    }

    public boolean hasSubtitleForList()
    {
        return false;
    }

    public boolean hasDescriptionForList()
    {
        return false;
    }

    public boolean isCompleteForShow()
    {
        return false;
    }
}
