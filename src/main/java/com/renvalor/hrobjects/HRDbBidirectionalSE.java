/*
 * Base for syncable records that carry a status text with error and warning flags. Such a record
 * can turn that text into an errorInfo or empty its whole table. Subclasses supply the table name
 * and setPrimaryKeyFromSourceDao.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;

public abstract class HRDbBidirectionalSE extends DbSyncableDao implements IHRDbBidirectionalSE {
    protected String infos;
    protected boolean has_warnings;
    protected boolean has_errors;

    @Override
    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    @Override
    public boolean hasWarnings() {
        return has_warnings;
    }

    public void setHasWarnings(boolean has_warnings) {
        this.has_warnings = has_warnings;
    }

    @Override
    public boolean hasErrors() {
        return has_errors;
    }

    public void setHasErrors(boolean has_errors) {
        this.has_errors = has_errors;
    }

    /**
     * Deletes every row of the subclass table with no condition and returns the number of rows
     * removed; errors go into errorInfo.
     */
    public int purge(errorInfo errorInfo) {
        StringBuilder query = new StringBuilder();
        query.append("delete from ").append(getTableName());

        DbStatement stmt = DbContext.get().createStatement();
        stmt.setSqlString(query.toString());

        return stmt.executeUpdateDelete(errorInfo);
    }
    
    /**
     * With empty infos the result holds no items. Otherwise the text becomes an error if
     * has_errors is set, else a warning if has_warnings is set, else an info, so errors take
     * priority over warnings.
     */
    @Override
    public errorInfo buildErrorInfo() {
        errorInfo errorInfo = new errorInfo();
        if (!StringUtilities.isEmpty(this.infos)) {
            errorItem errorItem = new errorItem().setNativeErrorMessage(this.infos);
            if (has_errors) {
                errorInfo.addError(errorItem);
            } else if (has_warnings) {
                errorInfo.addWarning(errorItem);
            } else {
                errorInfo.addInfo(errorItem);
            }
        }
        return errorInfo;
    }
    
    /**
     * Subclasses copy the key of the given source record into their own key fields.
     */
    public abstract void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao);
}
