/*
 * Lists, adds and deletes a report travel's financial transactions. Add returns the new
 * transaction and delete returns a boolean; both report failures into the errorInfo.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * The financial transactions of a report travel.
 */
public interface IHTRReportFinancialTransactionMgr {
    List<? extends IHTRReportFinancialTransactionBO> getFinancialTransactions();
    IHTRReportFinancialTransactionBO doAddFinancialTransaction(errorInfo errInfo);
    boolean doDeleteFinancialTransaction(IHTRReportFinancialTransactionBO transaction, errorInfo errInfo);
}
