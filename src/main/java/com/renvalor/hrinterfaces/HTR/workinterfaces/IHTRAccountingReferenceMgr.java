package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * The accounting references of a travel or expense.
 */
public interface IHTRAccountingReferenceMgr {
    IHTRAccountingReferenceBO doAddAccountingReference(errorInfo errInfo);
}
