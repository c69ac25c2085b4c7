package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

import java.util.Collections;
import java.util.List;

/**
 * A child row of a travel that keeps, once loaded, the server's answer about it.
 */
public abstract class HTRBidirectionalRowDao extends HRBidirectionalQueuableDaoUID {
    HRDbBidirectionalSE error;

    /** Loads the server's answer kept for the row. */
    public void doLoadData(errorInfo err) {
        error = getErrorDao(err);
    }

    public boolean hasOwnErrors() {
        return error != null && error.hasErrors();
    }

    public IHRDbBidirectionalSE getOwnError() {
        return error;
    }

    public boolean hasUnderlyingErrors() {
        return false;
    }

    /** Adds a validation error that marks the field of the tag. */
    protected static void addError(errorInfo errInfo, int tag, int message) {
        errorItem err = new errorItem();
        err.setTag(tag);
        err.setErrorType(IErrorItem.errorType.Validation);
        err.setNativeErrorMessageId(message);
        errInfo.addError(err);
    }

    /** The row's answer, or null when it has none. */
    public List<IHRDbBidirectionalSE> getAllErrors() {
        return error != null ? Collections.<IHRDbBidirectionalSE>singletonList(error) : null;
    }
}
