package com.renvalor.hrinterfaces.HTR;

/**
 * A company credit card of an employee.
 */
public interface IHRCreditCardHTR {
    IHRCreditCardHTRWrapper getKey();
}
