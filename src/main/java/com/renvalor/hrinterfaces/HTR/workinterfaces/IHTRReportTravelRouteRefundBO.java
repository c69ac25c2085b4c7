package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A mileage refund of a report travel.
 */
public interface IHTRReportTravelRouteRefundBO {
}
