package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A syncable row that the app also changes and sends back: local_modified holds its local state
 * and server_crc the server's checksum of the row.
 */
public abstract class DbBidirectionalDao extends DbSyncableDao {
    protected short local_modified;
    protected long server_crc;

    public short getLocalModified() {
        return local_modified;
    }

    public void setLocalModified(short local_modified) {
        this.local_modified = local_modified;
    }

    /**
     * Deletes the row; subclasses with dependent rows delete those too.
     */
    public boolean doCascadeDelete(errorInfo err) {
        return doDelete(err);
    }
}
