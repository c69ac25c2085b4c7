package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * One sync pass. create raises the named sync's level by one; the rows the pass writes are
 * stamped with that level (setSyncStamp), and the sync manager then deletes the rows of its
 * tables whose stamp is lower.
 */
public class DbSyncContext {
    private int level;
    private final DbSyncManager syncManager = new DbSyncManager(this);

    public boolean create(String name, errorInfo err) {
        DbSelect sel = DbSelector.get(DbID.App).createSelect();
        sel.setSqlString("select sync_level from db_sync_levels where sync_name = ?");
        sel.setParameter(name, 0);
        int previous = sel.select(err) ? sel.getValue(0, 0) : 0;
        sel.close(err);
        if (err.isAllOk()) {
            DbStatement stmt = DbSelector.get(DbID.App).createStatement();
            stmt.setSqlString("replace into db_sync_levels(sync_name, sync_level) values(?, ?)");
            stmt.bind(name, 1, err).bind(previous + 1, 2, err).executeUpdateDelete(err);
            if (err.isAllOk()) {
                level = previous + 1;
            }
        }
        return err.isAllOk();
    }

    public int getSyncLevel(errorInfo err) {
        return level;
    }

    public void setSyncStamp(DbSyncableDao dao) {
        dao.setSyncStamp(level);
    }

    public DbSyncManager getSyncManager() {
        return syncManager;
    }
}
