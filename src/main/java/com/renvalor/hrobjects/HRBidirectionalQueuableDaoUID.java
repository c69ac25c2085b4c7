package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;

/**
 * A queuable row identified towards the server by its row_uid, which is also its queue id. Its
 * send result, when the subclass has an error table, is read by getErrorDao.
 */
public abstract class HRBidirectionalQueuableDaoUID extends HRBidirectionalQueuableDao
{
    protected String row_uid = "";

    public String getRowUid()
    {
        return row_uid;
    }

    public void setRowUid(String row_uid)
    {
        this.row_uid = row_uid;
    }

    @Override
    public String getServiceQueueId()
    {
        return row_uid;
    }

    /**
     * Loads the row with the given row_uid; false when there is none.
     */
    public boolean getByRowUid(String uid, errorInfo err)
    {
        DbSelect select = DbSelector.get(getDbID()).createSelect();
        select.setSqlString(getSelectString() + " where row_uid = ?");
        select.setParameter(uid, 0);
        boolean found = select.select(err) && err.isAllOk();
        if (found)
            getDbValues(select);
        select.close(err);
        return found;
    }

    /**
     * A new, empty row of the table holding this row's send results; null when it has none.
     */
    protected HRDbBidirectionalSE factoryNewError()
    {
        return null;
    }

    /**
     * The stored send result of this row, or null when there is none.
     */
    public HRDbBidirectionalSE getErrorDao(errorInfo err)
    {
        HRDbBidirectionalSE error = factoryNewError();
        if (error == null)
            return null;
        error.emptyValues();
        error.setPrimaryKeyFromSourceDao(this);
        return error.getByPrimaryKey(err) ? error : null;
    }
}
