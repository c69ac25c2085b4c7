package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * An accounting reference (the entities an amount is booked on) of a travel or expense.
 */
public interface IHTRAccountingReferenceBO {
    IHTRAccountingReferenceUI AccountingReference();

    void doSave(errorInfo errInfo);
}
