package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTRWrapper;
import com.renvalor.hrinterfaces.IHRPersonInfoList;
import com.renvalor.hrinterfaces.IHRRequest;

import java.util.List;

/**
 * What a list of reports, travels or card transactions is restricted to: the module (EXPENSE,
 * TRAVEL, PAYIMP), the user's or the approver's view, a period (overlapping the items' dates or,
 * with routes, their route dates), persons, request statuses and cards.
 */
public class HTRFilter {
    private final String module;
    private final boolean approver;
    private IHRDateRange dates;
    private boolean with_routes;
    private IHRPersonInfoList filtered_person_infos;
    private List<IHRRequest.RequestStatus> request_statuses;
    private boolean with_travel_services;
    private boolean with_cash_advances_refund;
    private List<IHRCreditCardHTRWrapper> credit_cards;

    public HTRFilter(String module, boolean approver) {
        this.module = module;
        this.approver = approver;
    }

    public String getModule() {
        return module;
    }

    public boolean isApprover() {
        return approver;
    }

    public boolean hasDates() {
        return dates != null;
    }

    public IHRDateRange getDates() {
        return dates;
    }

    public void setDates(IHRDateRange dates) {
        this.dates = dates;
    }

    public boolean isWithRoutes() {
        return with_routes;
    }

    public void setWithRoutes(boolean with_routes) {
        this.with_routes = with_routes;
    }

    public boolean hasFilteredPersonInfos() {
        return filtered_person_infos != null && !filtered_person_infos.getList().isEmpty();
    }

    public IHRPersonInfoList getFilteredPersonInfos() {
        return filtered_person_infos;
    }

    /** Without chosen statuses every status is listed. */
    public boolean isValidRequestStatus(IHRRequest.RequestStatus status) {
        return request_statuses == null || request_statuses.isEmpty() || request_statuses.contains(status);
    }

    public boolean isWithTravelServices() {
        return with_travel_services;
    }

    public boolean isWithCashAdvancesRefund() {
        return with_cash_advances_refund;
    }

    public boolean hasCreditCards() {
        return credit_cards != null && !credit_cards.isEmpty();
    }

    public List<IHRCreditCardHTRWrapper> getCreditCards() {
        return credit_cards;
    }
}
