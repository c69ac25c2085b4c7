/*
 * Creates accounting reference rows for a travel that is both their container and a route-refund
 * provider. factory builds an empty row keyed to the travel's head and stores it as a local draft,
 * and changes are reported to the travel through MarkDataChanged.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.HTRReportTravelAccountingReference;

/**
 * The accounting references of a travel of an expense report.
 */
public class HTRReportTravelAccountingReferenceMgr extends HTRAccountingReferenceMgr {
    private final IHTRReportTravelRouteRefundContainerProvider travel;

    public <T extends IHTRAccountingReferenceContainerProvider & IHTRReportTravelRouteRefundContainerProvider> HTRReportTravelAccountingReferenceMgr(T travel) {
        // The base class gets the travel as its container, together with the travel's
        // configuration.
        super(travel, travel.getConfig());
        this.travel = travel;
    }

    @Override
    HTRAccountingReferenceDao factory(errorInfo errInfo) {
        HTRReportTravelAccountingReference reference = new HTRReportTravelAccountingReference(this);
        reference.emptyValues();
        // The key is set before CreateLocalDraft, so the draft is stored under the travel's head.
        reference.SetKeyForParent(travel.getHead());
        reference.CreateLocalDraft(errInfo);
        return reference;
    }

    @Override
    void MarkDataChanged() {
        travel.MarkDataChanged();
    }
}
