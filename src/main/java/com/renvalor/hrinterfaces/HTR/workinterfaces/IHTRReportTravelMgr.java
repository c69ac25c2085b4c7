/*
 * Manages a report's travels: lists them, adds one either plainly or from an expense document
 * manager, and deletes one. canAddTravel tells whether adding is allowed.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * The travels of a report.
 */
public interface IHTRReportTravelMgr {
    List<? extends IHTRReportTravel> getTravels();
    boolean canAddTravel();
    IHTRReportTravel doAddTravel(errorInfo errInfo);
    IHTRReportTravel doAddTravelFromDocument(IHTRDocumentManagerBO document, errorInfo errInfo);
    boolean doDeleteTravel(IHTRReportTravel travel, errorInfo errInfo);
}
