package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * One row of a table. Subclasses give the table's SQL and bind or read their fields; this class
 * reads, writes, deletes and iterates rows with them.
 */
public abstract class DbDao {
    private DbIteratorContainer selfIterator;

    public abstract String getTableName();

    public abstract String getSelectString();

    public DbID getDbID() {
        return DbID.App;
    }

    protected abstract DbDao factoryNew();

    public void emptyValues() {
    }

    protected abstract boolean bindAllColumns(DbStatement stmt, errorInfo err);

    protected abstract boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err);

    protected abstract boolean bindForFullUpdate(DbStatement stmt, errorInfo err);

    protected abstract boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err);

    /**
     * Binds the key columns that getFullIteratorString selects on (the primary key less its last
     * column).
     */
    protected abstract boolean bindFullIterator(DbBaseQuery query, errorInfo err);

    protected abstract void getDbValues(DbBaseQuery query);

    protected abstract String getInsertString();

    protected abstract String getUpdateString();

    protected abstract String getReplaceString();

    protected abstract String getDeleteString();

    protected abstract String getExistenceQueryString();

    protected abstract String getFullIteratorString();

    protected abstract String getSelectByPrimaryKeyString();

    /**
     * Loads the row with this object's primary key; false when there is none.
     */
    public boolean getByPrimaryKey(errorInfo err) {
        DbSelect sel = DbSelector.get(getDbID()).createSelect();
        sel.setSqlString(getSelectByPrimaryKeyString());
        bindQueryByPrimaryKey(sel, err);
        boolean found = err.isAllOk() && sel.select(err);
        if (found) {
            getDbValues(sel);
        }
        sel.close(err);
        return found;
    }

    /**
     * Writes the whole row, inserting it or replacing the one with the same key.
     */
    public boolean doReplace(errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString(getReplaceString());
        bindAllColumns(stmt, err);
        if (err.isAllOk()) {
            stmt.executeUpdateDelete(err);
        }
        return err.isAllOk();
    }

    /**
     * Inserts the row with getInsertString; returns the new row's id, or -1 on error.
     */
    public long doInsert(errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString(getInsertString());
        bindAllColumns(stmt, err);
        return err.isAllOk() ? stmt.executeInsert(err) : -1;
    }

    /**
     * Rewrites every column of the row with this object's primary key.
     */
    public boolean doUpdate(errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString(getUpdateString());
        bindForFullUpdate(stmt, err);
        if (err.isAllOk()) {
            stmt.executeUpdateDelete(err);
        }
        return err.isAllOk();
    }

    /**
     * Deletes the row with this object's primary key.
     */
    public boolean doDelete(errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString(getDeleteString());
        bindStatementByPrimaryKey(stmt, err);
        if (err.isAllOk()) {
            stmt.executeUpdateDelete(err);
        }
        return err.isAllOk();
    }

    /**
     * Deletes every row of the table.
     */
    public int truncate(errorInfo err) {
        DbStatement stmt = DbSelector.get(getDbID()).createStatement();
        stmt.setSqlString("delete from " + getTableName());
        return stmt.executeUpdateDelete(err);
    }

    /**
     * Reads the next row of the container's query into this object. A container without a query
     * gets the full iterator: the rows that share this object's key less its last column. At the
     * end, or on error, the query is closed, the container emptied and false returned.
     */
    public boolean iterateOnSelf(DbIteratorContainer container, errorInfo err) {
        return readNext(container, this, err);
    }

    /**
     * As iterateOnSelf, but reads the row into a new object, or returns null at the end.
     */
    public DbDao iterateOnNew(DbIteratorContainer container, errorInfo err) {
        DbDao rec = factoryNew();
        return readNext(container, rec, err) ? rec : null;
    }

    /**
     * iterateOnSelf on this object's own container.
     */
    public boolean iterateOnSelf(errorInfo err) {
        return iterateOnSelf(getSelfIterator(), err);
    }

    /**
     * iterateOnNew on this object's own container, which the new object carries on, so that
     * calling it on the object returned goes on with the next row.
     */
    public DbDao iterateOnNew(errorInfo err) {
        DbDao rec = iterateOnNew(getSelfIterator(), err);
        if (rec != null)
            rec.selfIterator = selfIterator;
        return rec;
    }

    private DbIteratorContainer getSelfIterator() {
        if (selfIterator == null) {
            selfIterator = new DbIteratorContainer();
        }
        return selfIterator;
    }

    private boolean readNext(DbIteratorContainer container, DbDao target, errorInfo err) {
        DbQuery query;
        if (!container.isInitialized()) {
            container.setQryString(getFullIteratorString());
            query = container.getStmtIterate(getDbID());
            bindFullIterator(query, err);
        } else {
            query = container.getQuery() != null ? container.getQuery() : container.getStmtIterate(getDbID());
        }
        if (err.isAllOk() && !query.isOpened()) {
            query.open(err);
        }
        if (err.isAllOk() && query.ReadNext(err) == DbQuery.QueryStatus.Ready) {
            target.getDbValues(query);
            return true;
        }
        query.close(err);
        container.reset();
        return false;
    }
}
