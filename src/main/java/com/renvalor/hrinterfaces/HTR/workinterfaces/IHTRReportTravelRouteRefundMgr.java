package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The mileage refunds of a report travel.
 */
public interface IHTRReportTravelRouteRefundMgr {
}
