package com.renvalor.hrobjects;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.ws.BidirectionalErrorItem;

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

    public String getRowUID()
    {
        return row_uid;
    }

    /** A row whose table is keyed by its row_uid binds it as its key. */
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where row_uid = ? limit 1)";
    }

    /**
     * Reads the record's row_uid, which every record of a bidirectional reply carries.
     */
    @Override
    public void fromProto(GeneratedMessageV3 record)
    {
        super.fromProto(record);
        Descriptors.FieldDescriptor field = record.getDescriptorForType().findFieldByName("row_uid");
        if (field != null)
            row_uid = ((String) record.getField(field)).trim();
    }

    /**
     * Whether the server holds this row: false while it is a new row, sent or not.
     */
    public boolean isServerPersistent()
    {
        return local_modified != 1 && local_modified != -1;
    }

    @Override
    public String getServiceQueueId()
    {
        return row_uid;
    }

    /**
     * A new draft also gets its own row_uid, which identifies it towards the server.
     */
    @Override
    public boolean CreateLocalDraft(errorInfo err)
    {
        boolean ok = super.CreateLocalDraft(err);
        if (ok && (row_uid == null || row_uid.isEmpty()))
            row_uid = UUIDUtils.getRandomUniqueIdentifier();
        return ok;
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

    /**
     * Updates the row from the server's answer about it. A protobuf error item carries only the
     * row's identifier, outcome and message, no data, so the row keeps its values; the parser
     * sets its local status.
     */
    public void updateFromWebServiceErrorItem(BidirectionalErrorItem item, errorInfo err)
    {
    }
}
