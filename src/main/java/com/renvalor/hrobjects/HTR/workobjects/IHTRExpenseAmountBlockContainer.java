package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;

/**
 * What holds an amount block (a document or an expense): the stored amount, currency, domestic
 * amount and exchange rates, and the day they refer to.
 */
public interface IHTRExpenseAmountBlockContainer {
    double getAmount();
    void setAmount(double value);
    String getCurrencyId();
    void setCurrencyId(String value);
    double getDomesticAmount();
    void setDomesticAmount(double value);
    double getExchangeRateAuto();
    void setExchangeRateAuto(double value);
    double getExchangeRateUser();
    void setExchangeRateUser(double value);
    IHRDate getDate();
    /** The document manager the amount belongs to. */
    HTRDocumentManager getManager();
    /** The user may give his own exchange rate, which then wins over the automatic one. */
    boolean hasExchangeRateUser();
    /** The amount or its currency changed. */
    void onAmountChanged();
}
