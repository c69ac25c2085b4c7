/*
 * Maps an expense document to one of five status codes and bundles it with the description from
 * DraftsFilterInfo and a resolved colour.
 */
package com.renvalor.hruilib.HTR.helpers;

import android.content.Context;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.R;

/**
 * Status of an expense document in the drafts list: 0 not sent yet, 1 sent, 2 refused with
 * errors, 3 sent with warnings, 4 part of a report travel.
 */
public final class DraftStatusResolver {

    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_ERRORS = 2;
    public static final int STATUS_WARNINGS = 3;
    public static final int STATUS_IN_REPORT = 4;

    /**
     * Indexed by the status constants, so its order must stay in step with the values 0 to 4
     * above.
     */
    private static final int[] COLORS = {R.color.htr_ui_draft_status_not_sent, R.color.htr_ui_draft_status_sent,
            R.color.htr_ui_draft_status_errors, R.color.htr_ui_draft_status_warnings, R.color.htr_ui_draft_status_in_report};

    private DraftStatusResolver() {
    }

    /**
     * The status of a document, with its description and colour.
     */
    public static class StatusAttributes {
        private final int status;
        private final String description;
        private final int color;

        StatusAttributes(int status, String description, int color) {
            this.status = status;
            this.description = description;
            this.color = color;
        }

        public int getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * The checks run in priority order. Type 1 wins over everything. Errors come before unsent
     * changes, and warnings are reported only for a document with no local changes that the server
     * already holds. For example, a document with local changes and only warnings gives
     * STATUS_NOT_SENT (0).
     */
    public static StatusAttributes resolveAttributes(Context context, IHTRDocumentManagerBO item) {
        int status;
        if (item.getType() == 1)
            status = STATUS_IN_REPORT;
        else if (item.hasOwnErrors() && item.getOwnError() != null && item.getOwnError().hasErrors())
            status = STATUS_ERRORS;
        else if (item.hasLocalChanges() || !item.isServerPersistent())
            status = STATUS_NOT_SENT;
        else if (item.hasOwnErrors() && item.getOwnError() != null && item.getOwnError().hasWarnings())
            status = STATUS_WARNINGS;
        else
            status = STATUS_SENT;
        // COLORS holds colour resource ids; context.getColor turns the chosen one into the colour
        // value kept in StatusAttributes.
        return new StatusAttributes(status, DraftsFilterInfo.getStatusDescription(context, status), context.getColor(COLORS[status]));
    }
}
