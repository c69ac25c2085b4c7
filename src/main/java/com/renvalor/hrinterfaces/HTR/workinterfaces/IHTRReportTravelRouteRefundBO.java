/*
 * A report travel's mileage refund, exposing its data along with a validate that reports into an
 * errorInfo and a save.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A mileage refund of a report travel.
 */
public interface IHTRReportTravelRouteRefundBO {
    IHTRReportTravelRouteRefundUI getReportTravelRouteRefund();
    boolean validate(Context context, errorInfo errInfo);
    void doSave(errorInfo errInfo);
}
