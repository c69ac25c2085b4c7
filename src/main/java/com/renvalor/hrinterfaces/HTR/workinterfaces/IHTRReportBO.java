package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An expense report.
 */
public interface IHTRReportBO {
}
