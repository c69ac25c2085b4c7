package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The financial transactions of a report travel.
 */
public interface IHTRReportFinancialTransactionMgr {
}
