package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

/**
 * The row of a report travel's financial transaction: the card transaction it came from.
 */
public interface IHTRReportFinancialTransactionUI {
    boolean hasLinkedCreditCardTransaction();
    IHTRCreditCardTrans getCreditCardTrans();
}
