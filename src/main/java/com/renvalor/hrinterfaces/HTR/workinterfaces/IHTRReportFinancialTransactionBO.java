package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A financial transaction of a report travel.
 */
public interface IHTRReportFinancialTransactionBO {
}
