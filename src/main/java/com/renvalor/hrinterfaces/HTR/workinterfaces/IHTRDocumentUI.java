package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

/**
 * The head of an expense document (receipt or invoice): its day, amount, payment and card
 * transaction.
 */
public interface IHTRDocumentUI {
    IHRDate getDate();
    IHTRExpenseAmountBlockUI AmountBlock();
    Object getPaymentType();
    boolean hasLinkedCreditCardTransaction();
    IHTRCreditCardTrans getCreditCardTrans();
}
