package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundMgr;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;

import java.util.List;

/**
 * The mileage refunds of an expense report's travel: adds new local drafts, deletes them and keeps
 * the draft numbering below the rows already there.
 */
public class HTRReportTravelRouteRefundMgr implements IHTRReportTravelRouteRefundMgr {
    protected final IHTRReportTravelRouteRefundContainerProvider owner;

    public HTRReportTravelRouteRefundMgr(IHTRReportTravelRouteRefundContainerProvider owner) {
        this.owner = owner;
    }

    public IHTRReportTravelRouteRefundContainerProvider getProvider() {
        return owner;
    }

    @Override
    public List<? extends IHTRReportTravelRouteRefundBO> getRouteRefunds() {
        return owner.getReportTravelRouteRefundsList();
    }

    /** A new refund of the travel, a local draft that its route is copied into. */
    public IHTRReportTravelRouteRefundBO doAddRouteRefund(errorInfo errInfo) {
        HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(this);
        refund.emptyValues();
        refund.SetKeyForParent(owner.getHead());
        refund.CreateLocalDraft(errInfo);
        if (!errInfo.isAllOk())
            return null;
        owner.addReportTravelRouteRefundItem(refund);
        owner.MarkDataChanged();
        return refund;
    }

    @Override
    public boolean doDeleteRouteRefund(IHTRReportTravelRouteRefundBO routeRefund, errorInfo errInfo) {
        if (HTRRowDeleter.doDelete((HTRReportTravelRouteRefundDao) routeRefund, errInfo)) {
            owner.getReportTravelRouteRefundsList().remove(routeRefund);
            owner.MarkDataChanged();
        }
        return errInfo.isAllOk();
    }

    /** Nothing to renumber: drafts take their number from the stored rows (setNextLocalDraftNumber). */
    public void updateRouteRefundsRowNr(HTRReportTravelRouteRefundDao refund) {
    }
}
