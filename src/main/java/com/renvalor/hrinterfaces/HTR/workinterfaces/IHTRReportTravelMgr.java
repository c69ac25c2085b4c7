package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The travels of a report.
 */
public interface IHTRReportTravelMgr {
}
