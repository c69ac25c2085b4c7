package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * The amount block (amount, currency, exchange rate) of an expense.
 */
public interface IHTRExpenseAmountBlockUI {
    double getAmountDomesticValue();
    void setAmountValue(double value);
    void doSetAmountCurrencyId(String currency_id, errorInfo error);
}
