package com.renvalor.dblib;

/**
 * Holds the query of an iteration that runs across several calls (DbDao.iterateOnSelf and
 * iterateOnNew): it is initialized once the query text is set, on it or on its query.
 */
public class DbIteratorContainer {
    private String qryString;
    private DbQuery query;

    public void setQryString(String qryString) {
        this.qryString = qryString;
        query = null;
    }

    public boolean isInitialized() {
        return qryString != null || query != null;
    }

    public DbQuery getStmtIterate() {
        return getStmtIterate(DbID.App);
    }

    /**
     * The query of this iteration on the given database, created on the first call.
     */
    public DbQuery getStmtIterate(DbID id) {
        if (query == null) {
            query = DbSelector.get(id).createQuery();
            query.setSqlString(qryString);
        }
        return query;
    }

    DbQuery getQuery() {
        return query;
    }

    void reset() {
        qryString = null;
        query = null;
    }
}
