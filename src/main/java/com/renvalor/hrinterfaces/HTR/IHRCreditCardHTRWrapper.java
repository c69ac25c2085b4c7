package com.renvalor.hrinterfaces.HTR;

/**
 * A credit card with the transactions listed for it.
 */
public interface IHRCreditCardHTRWrapper {
}
