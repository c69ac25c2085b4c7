package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.R;

import java.util.List;

/**
 * The accounting references of a travel or expense: adds new local drafts, deletes them and checks
 * that their shares add up to 100% where the company splits costs.
 */
public abstract class HTRAccountingReferenceMgr implements IHTRAccountingReferenceMgr {
    protected final IHTRAccountingReferenceContainerProvider owner;
    protected final HRModuleConfigHTR config;

    protected HTRAccountingReferenceMgr(IHTRAccountingReferenceContainerProvider owner, HRModuleConfigHTR config) {
        this.owner = owner;
        this.config = config;
    }

    /** A new reference of the owner, keyed to it. */
    abstract HTRAccountingReferenceDao factory(errorInfo errInfo);

    abstract void MarkDataChanged();

    public IHTRAccountingReferenceContainerProvider getProvider() {
        return owner;
    }

    public HRModuleConfigHTR getConfig() {
        return config;
    }

    public List<? extends IHTRAccountingReferenceBO> getAccountingReferences() {
        return owner.getAccountingReferencesList();
    }

    /** Nothing to renumber: drafts take their number from the stored rows (setNextLocalDraftNumber). */
    public void updateAccountingReferenceRowNr(HTRAccountingReferenceDao reference) {
    }

    @Override
    public IHTRAccountingReferenceBO doAddAccountingReference(errorInfo errInfo) {
        HTRAccountingReferenceDao reference = factory(errInfo);
        if (!errInfo.isAllOk())
            return null;
        owner.addAccountingReferenceItem(reference);
        MarkDataChanged();
        return reference;
    }

    public boolean doDeleteAccountingReference(IHTRAccountingReferenceBO item, errorInfo errInfo) {
        if (HTRRowDeleter.doDelete((HTRAccountingReferenceDao) item, errInfo)) {
            owner.getAccountingReferencesList().remove(item);
            MarkDataChanged();
        }
        return errInfo.isAllOk();
    }

    /** Where costs are split, the shares of the references add up to 100%. */
    public boolean validate(Context context, errorInfo errInfo) {
        List<? extends IHTRAccountingReferenceBO> references = getAccountingReferences();
        if (references.isEmpty() || !owner.hasAccountingReferencePercentage())
            return true;
        double total = 0;
        for (IHTRAccountingReferenceBO reference : references)
            total += ((HTRAccountingReferenceDao) reference).getPercentage();
        if (Math.abs(total - 100) > 0.001)
            errInfo.addError(context.getString(R.string.htr_accounting_reference_percentage_error));
        return errInfo.isAllOk();
    }

    /** The owner has at least one reference. */
    public boolean validateIsEmpty(errorInfo errInfo) {
        if (getAccountingReferences().isEmpty()) {
            errorItem err = new errorItem();
            err.setErrorType(IErrorItem.errorType.Validation);
            err.setNativeErrorMessageId(R.string.htr_accounting_reference_not_empty);
            errInfo.addError(err);
        }
        return errInfo.isAllOk();
    }
}
