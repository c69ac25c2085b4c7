package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An accounting reference (the entities an amount is booked on) of a travel or expense.
 */
public interface IHTRAccountingReferenceBO {
}
