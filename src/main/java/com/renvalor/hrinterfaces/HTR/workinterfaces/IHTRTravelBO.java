/*
 * A travel request with its status, service and advance managers, and summary. Through
 * IHRBidirectionalErrors it also carries the errors the server reported. hasServices and
 * hasAdvances stand beside their manager getters.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A travel request.
 */
public interface IHTRTravelBO extends IHRBidirectionalErrors {
    IHRRequest.RequestStatus getRequestStatus();
    void doCompleteLoadData(errorInfo errInfo);
    boolean hasServices();
    IHTRTravelServiceMgr getServiceMgr();
    boolean hasAdvances();
    IHTRAdvanceMgr getAdvanceMgr();
    IHTRTravelSummaryUI getSummary();
}
