package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;

/**
 * Stores the data of a web-service reply in the local DB: in one transaction and under a new
 * sync level, after which the stale rows of the tables the subclass added to the sync are
 * deleted. On error nothing is kept.
 */
public abstract class WebServiceResponseBusinessObject {

    protected abstract void internalProcessData(DbSyncContext ctx, errorInfo info) throws Exception;

    public void processData(errorInfo info) {
        if (!info.isAllOk())
            return;
        DbSyncContext ctx = new DbSyncContext();
        ctx.create("HR", info);
        if (!info.isAllOk())
            return;
        DbSelector.get().beginTransaction(info);
        try {
            internalProcessData(ctx, info);
        } catch (Exception e) {
            info.addError(e);
        }
        if (info.isAllOk())
            ctx.getSyncManager().doSync(info);
        if (info.isAllOk())
            DbSelector.get().commit(info);
        else
            DbSelector.get().rollBack(new errorInfo());
    }
}
