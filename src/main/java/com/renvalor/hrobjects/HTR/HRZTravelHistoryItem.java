/*
 * Adds three display flags to a queued, row_uid-keyed expense: attachments, error and warning.
 * They are private, so no subclass SQL string or bind can read them. They reach the history view
 * only through these getters and setters.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRZTravelHistoryExpense;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * An expense noted on the go as the travel history shows it, with its state there.
 */
public abstract class HRZTravelHistoryItem extends HRBidirectionalQueuableDaoUID implements IHRZTravelHistoryExpense {

    private boolean has_attachments;
    private boolean has_error;
    private boolean has_warning;

    public boolean getHasAttachments() {
        return this.has_attachments;
    }

    public void setHasAttachments(boolean has_attachments) {
        this.has_attachments = has_attachments;
    }

    public boolean getHasError() {
        return this.has_error;
    }

    public void setHasError(boolean has_error) {
        this.has_error = has_error;
    }

    public boolean getHasWarning() {
        return this.has_warning;
    }

    public void setHasWarning(boolean has_warning) {
        this.has_warning = has_warning;
    }
}
