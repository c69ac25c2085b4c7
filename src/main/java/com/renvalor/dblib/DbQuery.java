package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A query read row by row: open, then ReadNext until it stops returning Ready, then close.
 */
public class DbQuery extends DbBaseQuery {

    public enum QueryStatus {
        Ready,
        EndOfData,
        Error
    }

    DbQuery(DbSelector db) {
        super(db);
    }

    /**
     * Runs the query; the first ReadNext moves onto the first row. Returns false on error.
     */
    public boolean open(errorInfo err) {
        openCursor(err);
        return cursor != null;
    }

    public boolean isOpened() {
        return cursor != null;
    }

    public QueryStatus ReadNext(errorInfo err) {
        if (cursor == null) {
            return QueryStatus.Error;
        }
        try {
            return cursor.moveToNext() ? QueryStatus.Ready : QueryStatus.EndOfData;
        } catch (Exception e) {
            err.addError(e);
            return QueryStatus.Error;
        }
    }

    public void close(errorInfo err) {
        closeCursor();
    }
}
