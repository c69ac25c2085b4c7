package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;

import java.util.Comparator;

/**
 * Orders the mileage refunds of a travel by day, then by the leg they refund, then as they were
 * numbered.
 */
public class HTRReportTravelRouteRefundComparator implements Comparator<HTRReportTravelRouteRefund> {
    @Override
    public int compare(HTRReportTravelRouteRefund lhs, HTRReportTravelRouteRefund rhs) {
        int res = lhs.getRefDate().compareTo(rhs.getRefDate());
        if (res == 0)
            res = Integer.compare(lhs.getReportTravelRouteNr(), rhs.getReportTravelRouteNr());
        return res != 0 ? res : HTRAdvanceDaoComparator.byRowNr(lhs.getRowNr(), rhs.getRowNr());
    }
}
