package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An accounting reference as its editor shows it.
 */
public interface IHTRAccountingReferenceUI {
}
