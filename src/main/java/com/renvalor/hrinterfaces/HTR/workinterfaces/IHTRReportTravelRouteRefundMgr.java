/*
 * Lists a report travel's mileage refunds and deletes a given one, reporting failures into the
 * errorInfo; it has no add method.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * The mileage refunds of a report travel.
 */
public interface IHTRReportTravelRouteRefundMgr {
    List<? extends IHTRReportTravelRouteRefundBO> getRouteRefunds();
    boolean doDeleteRouteRefund(IHTRReportTravelRouteRefundBO routeRefund, errorInfo errInfo);
}
