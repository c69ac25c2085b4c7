package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;

import java.util.List;

/**
 * What holds the financial transactions (card charges, cash advances) of an expense report's travel.
 */
public interface IHTRReportFinancialTransactionContainerProvider {
    List<? extends IHTRReportFinancialTransactionBO> getReportFinancialTransactionsList();

    void addReportFinancialTransactionItem(IHTRReportFinancialTransactionBO item);
}
