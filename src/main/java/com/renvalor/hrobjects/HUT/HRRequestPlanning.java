package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HUT.IHRRequestPlanningHUT;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;

import java.util.ArrayList;
import java.util.List;

/**
 * A planning request as one of its detail rows shows it: the shift of the source employee (my
 * event), the shifts of the destination employees of all the rows of the request (the other
 * events) and, for an approver, his action on the row.
 */
public class HRRequestPlanning extends HRRequest_PlanningDetail implements IHRRequestPlanningHUT
{
    protected final boolean is_approver;
    private HRPlanningEvent_Shift my_event;
    private final List<HRPlanningEvent> other_events = new ArrayList<>();
    private boolean dao_populated;
    private HRRequestWorkflowActionHUT wf_action;

    public HRRequestPlanning(boolean is_approver)
    {
        super();
        this.is_approver = is_approver;
    }

    /**
     * The request of a source, for a user or an approver; null for a source that is not a
     * planning one.
     */
    public static HRRequestPlanning factoryNew(IHRRequest.RequestSource source, boolean is_approver)
    {
        HRRequestPlanning request;
        switch (source)
        {
            case Planning_Direct_By_Shift:
            case Planning_Direct_By_Interval:
                request = new HRRequest_Planning_Direct(is_approver);
                break;
            case Planning_Originated:
            case Planning_Received:
            case Planning_Approver:
                request = new HRRequestPlanning(is_approver);
                break;
            default:
                return null;
        }
        request.setReqSource(source);
        return request;
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRRequestPlanning(is_approver);
    }

    /**
     * Loads the events of the request's shifts and, for an approver, his action on this row. A
     * shift not held locally leaves the request not populated, without error.
     */
    public void doLoadData(errorInfo err)
    {
        my_event = null;
        other_events.clear();
        errorInfo lookup = new errorInfo();
        if (!StringUtilities.isEmpty(src_shift_uuid))
            my_event = HRPlanningEventsLister.getOperatorPlanningEventByUUID_Shift(src_shift_uuid, lookup);
        dao_populated = my_event != null;

        HRRequestPlanning row = new HRRequestPlanning(is_approver);
        row.req_source_value = req_source_value;
        row.req_number = req_number;
        while ((row = (HRRequestPlanning) row.iterateOnNew(err)) != null && err.isAllOk())
        {
            HRPlanningEvent_Shift event = StringUtilities.isEmpty(row.dst_shift_uuid) ? null
                    : HRPlanningEventsLister.getOperatorPlanningEventByUUID_Shift(row.dst_shift_uuid, new errorInfo());
            if (event != null)
                other_events.add(event);
            else
                dao_populated = false;
        }

        wf_action = null;
        if (is_approver && err.isAllOk())
        {
            HRRequestWorkflowActionHUT action = new HRRequestWorkflowActionHUT();
            action.setReqSource(getReqSource());
            action.setReqNumber(req_number);
            action.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
            action.setRowId(req_row_nr);
            if (action.getByPrimaryKey(err) && err.isAllOk())
                wf_action = action;
        }
    }

    public HRPlanningEvent_Shift getMyEvent()
    {
        return my_event;
    }

    public List<HRPlanningEvent> getOtherEvents()
    {
        return other_events;
    }

    public int getOtherEventsCount()
    {
        return other_events.size();
    }

    /**
     * Whether every shift of the request is held locally.
     */
    public boolean isDaoPopulated()
    {
        return dao_populated;
    }

    public boolean canApproverApprove()
    {
        return wf_action != null && wf_action.getAllowApprove();
    }

    public boolean canApproverReject()
    {
        return wf_action != null && wf_action.getAllowReject();
    }

    public boolean canApproverCancel()
    {
        return wf_action != null && wf_action.getAllowCancel();
    }

    /**
     * The user changes his request while it is a draft or waits for its first answer.
     */
    public boolean canModify()
    {
        IHRRequest.RequestStatus status = getStatus();
        return !is_approver && (status == IHRRequest.RequestStatus.LocalDraft || status == IHRRequest.RequestStatus.ServerDraft
                || status == IHRRequest.RequestStatus.Pending);
    }

    /**
     * The user withdraws his request while it waits for an answer or was rejected.
     */
    public boolean canCancel()
    {
        IHRRequest.RequestStatus status = getStatus();
        return !is_approver && (status == IHRRequest.RequestStatus.WaitForAnswer
                || status == IHRRequest.RequestStatus.Pending || status == IHRRequest.RequestStatus.Rejected);
    }

    @Override
    public String getCompanyId()
    {
        return src_company_id;
    }

    @Override
    public int getReqNumber()
    {
        return req_number;
    }

    public void setReqNumber(int value)
    {
        req_number = value;
    }

    @Override
    public IHRDate getStartDate()
    {
        return src_date;
    }

    @Override
    public IHRDate getEndDate()
    {
        return dst_date;
    }
}
