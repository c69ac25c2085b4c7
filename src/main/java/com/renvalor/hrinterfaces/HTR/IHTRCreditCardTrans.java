package com.renvalor.hrinterfaces.HTR;

/**
 * A credit card transaction that may be attached to a travel.
 */
public interface IHTRCreditCardTrans {
}
