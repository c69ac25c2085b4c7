package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The accounting references of a travel or expense.
 */
public interface IHTRAccountingReferenceMgr {
}
