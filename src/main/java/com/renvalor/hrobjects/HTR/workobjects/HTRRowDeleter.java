package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;

/**
 * Deletes a child row of a travel: a row the server never had is removed, one it has is marked
 * deleted, to be sent as such.
 */
final class HTRRowDeleter {
    private HTRRowDeleter() {
    }

    static boolean doDelete(HRBidirectionalQueuableDao row, errorInfo errInfo) {
        if (row.canLocalDelete())
            return row.doDelete(errInfo);
        row.setLocalStatusDelete();
        return row.doReplace(errInfo);
    }
}
