/*
 * An object a credit card transaction links to. The attach check takes the transaction; the detach
 * check takes none. Saving has three members: maySaveLinkedObject, a check that reports into an
 * errorInfo, and doSaveLinkedObject.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

/**
 * An object a credit card transaction can be linked to.
 */
public interface IHTRLinkedTransactionObject {
    boolean canAttachCreditCardTransaction(IHTRCreditCardTrans transaction);
    void doAttachCreditCardTransaction(IHTRCreditCardTrans transaction, errorInfo errInfo);
    boolean canDetachCreditCardTransaction();
    void doDetachCreditCardTransaction(IHTRCreditCardTrans transaction, errorInfo errInfo);
    String getLinkedObjectDescription(Context ctx);
    boolean maySaveLinkedObject();
    boolean canSaveLinkedObject(Context ctx, errorInfo errInfo);
    void doSaveLinkedObject(errorInfo errInfo);
}
