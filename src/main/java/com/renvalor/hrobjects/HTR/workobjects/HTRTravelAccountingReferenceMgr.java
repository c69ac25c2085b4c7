/*
 * Creates and tracks a travel request's accounting references. Each new one is emptied, keyed to
 * the travel's head and stored as a local draft. A change to any of them marks the travel's head
 * to be sent again.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;

/**
 * The accounting references of a travel request.
 */
public class HTRTravelAccountingReferenceMgr extends HTRAccountingReferenceMgr {

    public HTRTravelAccountingReferenceMgr(HTRTravelBO owner) {
        super(owner, owner.config);
    }

    @Override
    HTRAccountingReferenceDao factory(errorInfo errInfo) {
        HTRTravelAccountingReference reference = new HTRTravelAccountingReference(this);
        reference.emptyValues();
        reference.SetKeyForParent(((HTRTravelBO) owner).head);
        reference.CreateLocalDraft(errInfo);
        return reference;
    }

    @Override
    void MarkDataChanged() {
        ((HTRTravelBO) owner).MarkDataChanged();
    }
}
