package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An object a credit card transaction can be linked to.
 */
public interface IHTRLinkedTransactionObject {
}
