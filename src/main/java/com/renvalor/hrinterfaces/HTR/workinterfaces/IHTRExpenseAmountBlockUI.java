package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The amount block (amount, currency, exchange rate) of an expense.
 */
public interface IHTRExpenseAmountBlockUI {
}
