package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A query whose first row is all the caller reads: select positions on it.
 */
public class DbSelect extends DbBaseQuery {

    DbSelect(DbSelector db) {
        super(db);
    }

    /**
     * Runs the query and moves onto its first row; true when there is one.
     */
    public boolean select(errorInfo err) {
        openCursor(err);
        return cursor != null && cursor.moveToFirst();
    }

    public void close(errorInfo err) {
        closeCursor();
    }
}
