package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The guests of an expense.
 */
public interface IHTRExpenseGuestsMgr {
}
