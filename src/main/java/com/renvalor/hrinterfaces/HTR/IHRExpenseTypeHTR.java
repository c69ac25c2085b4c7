package com.renvalor.hrinterfaces.HTR;

/**
 * A type of expense.
 */
public interface IHRExpenseTypeHTR {
}
