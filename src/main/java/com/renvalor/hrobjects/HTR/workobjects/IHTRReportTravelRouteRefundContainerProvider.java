/*
 * Lists what a holder of mileage refunds must provide: the report's travel head and module config,
 * the employee and entities section, a change check with MarkDataChanged, the travel's date
 * boundary, its currency and distance unit, and the refund list along with a way to add to it.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;

import java.util.List;

/**
 * What holds the mileage refunds of an expense report's travel.
 */
public interface IHTRReportTravelRouteRefundContainerProvider {
    HTRReportTravelHead getHead();

    HRModuleConfigHTR getConfig();

    IHREmpIdent getEmpIdent();

    String getEntitiesManagerSection();

    boolean canChange();

    void MarkDataChanged();

    IHRDateRange getTravelBoundary();

    String getCurrencyId();

    IHRCurrency getCurrency();

    int getDistanceUnit();

    List<? extends IHTRReportTravelRouteRefundBO> getReportTravelRouteRefundsList();

    void addReportTravelRouteRefundItem(IHTRReportTravelRouteRefundBO item);
}
