package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * The accounting references of a travel or expense.
 */
public interface IHTRAccountingReferenceMgr {
    List<? extends IHTRAccountingReferenceBO> getAccountingReferences();
    IHTRAccountingReferenceBO doAddAccountingReference(errorInfo errInfo);
}
