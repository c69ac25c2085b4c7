package com.renvalor.hrobjects;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.sync.IQueuableObject;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufBidirectionalOLD;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A row that is edited locally and sent to the server through the queue. local_modified says
 * where it stands: 0 in sync, 1 new, 2 modified, 3 deleted, 5 obsolete (all pending, to be
 * sent), -8 accepted and waiting for the server's copy, -9 hidden, other negative values rejected.
 * The web service user is the one the rows are sent for.
 */
public abstract class HRBidirectionalQueuableDao extends DbBidirectionalDao implements IQueuableObject
{
    protected int ws_user_id;
    protected String ws_username = "";
    protected int api_level;
    protected boolean service_queued;

    public int getWebServiceUserId()
    {
        return ws_user_id;
    }

    public void setWebServiceUserId(int ws_user_id)
    {
        this.ws_user_id = ws_user_id;
    }

    public String getWebServiceUsername()
    {
        return ws_username;
    }

    public void setWebServiceUsername(String ws_username)
    {
        this.ws_username = ws_username;
    }

    /**
     * The API level of the server's last reply for these rows.
     */
    public void setApiLevel(int api_level)
    {
        this.api_level = api_level;
    }

    public int getApiLevel()
    {
        return api_level;
    }

    public void setLocalStatusInsert()
    {
        local_modified = 1;
    }

    /**
     * A new row stays new; any other becomes modified.
     */
    public void setLocalStatusUpdate()
    {
        if (local_modified != 1)
            local_modified = 2;
    }

    public void setLocalStatusDelete()
    {
        local_modified = 3;
    }

    /**
     * Marks the row modified, as setLocalStatusUpdate does; true when its status changed by it.
     */
    public boolean setLocalStatusTouched()
    {
        int old_status = local_modified;
        setLocalStatusUpdate();
        return old_status != local_modified;
    }

    public boolean isDeleted()
    {
        return local_modified == 3;
    }

    public boolean isPendingCondition()
    {
        return local_modified > 0;
    }

    public boolean hasErrorStatus()
    {
        return local_modified < 0 && local_modified > -8;
    }

    /**
     * A row that the server never had, and that no queued task is sending, can simply be deleted.
     */
    public boolean canLocalDelete()
    {
        return local_modified == 1 && !isServiceQueued();
    }

    /**
     * A row can be changed (and sent again) unless it is marked deleted or a queued task is
     * sending it.
     */
    public boolean canUpdate()
    {
        return local_modified != 3 && !isServiceQueued();
    }

    /**
     * A row the server has can be marked deleted, unless it already is or a queued task is
     * sending it.
     */
    public boolean canDelete()
    {
        return local_modified != 1 && local_modified != 3 && !isServiceQueued();
    }

    /**
     * Takes the row's local key from the server's answer to a sent row; subclasses read their own
     * key columns.
     */
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
    }

    /**
     * Takes the key the server gave the row from its answer to a sent row; subclasses read their
     * own key columns.
     */
    public void setServerPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
    }

    /**
     * Whether a queued task is still sending this row; the answer is also kept in service_queued.
     */
    public boolean isServiceQueued()
    {
        service_queued = HRQueueTask.isObjectQueued(this, new errorInfo());
        return service_queued;
    }

    /**
     * The id that links the row to the queued tasks sending it: its table and key.
     */
    @Override
    public String getServiceQueueId()
    {
        return getTableName() + "/" + toString();
    }

    /**
     * Reads the next row to be sent (local_modified above 0) into this object; false at the end.
     */
    public boolean iterateWebService(DbIteratorContainer container, errorInfo err)
    {
        if (!container.isInitialized())
        {
            container.setQryString(getSelectString() + " where local_modified > 0");
            DbQuery query = container.getStmtIterate(getDbID());
            query.open(err);
        }
        return iterateOnSelf(container, err);
    }

    /**
     * Copies the values of another row of the same table; subclasses copy their own columns.
     */
    public void cloneValues(DbBidirectionalDao source)
    {
        local_modified = source.getLocalModified();
        sync_stamp = source.getSyncStamp();
    }

    /**
     * Reads the row's values from the server's JSON record; subclasses read their own columns.
     */
    public void fromWebServiceValues(JSONObjectExt values) throws JSONException
    {
    }

    /**
     * Writes the row's values into the JSON record sent to the server; subclasses write their own.
     */
    public void toWebServiceValues(JSONObjectExt values) throws JSONException
    {
    }

    /**
     * Reads the row's values from the server's protobuf record; subclasses read their own columns.
     */
    public void fromProto(GeneratedMessageV3 record)
    {
    }

    /**
     * The row as the server's protobuf record; subclasses sent as protobuf build their own.
     */
    public GeneratedMessageV3 toProto()
    {
        return null;
    }

    /**
     * Makes this row a new local draft: its key gets the next local draft number and the row is
     * marked new. Nothing is written.
     */
    public boolean CreateLocalDraft(errorInfo err)
    {
        setNextLocalDraftNumber(err);
        setLocalStatusInsert();
        return err.isAllOk();
    }

    /**
     * Gives the key of a new draft its local number; subclasses number their own key column with
     * getNextLocalDraftNumber.
     */
    protected void setNextLocalDraftNumber(errorInfo err)
    {
    }

    /**
     * The next local draft number of a key column: drafts count down from -1 below the lowest
     * negative number of the rows that match the condition, server numbers are never used.
     */
    protected int getNextLocalDraftNumber(String table, String column, String condition, errorInfo err)
    {
        DbSelect select = DbSelector.get(getDbID()).createSelect();
        select.setSqlString("select coalesce(min(" + column + "),0)-1 as nr from " + table + " where " + column + " < 0"
                + (condition != null && !condition.isEmpty() ? " and " + condition : ""));
        int nr = -1;
        if (select.select(err) && err.isAllOk())
            nr = select.getValue(0, nr);
        select.close(err);
        return nr;
    }

    /**
     * The key of the array of rows in the server's JSON reply.
     */
    public String getJSONArrayTag()
    {
        return "data";
    }

    /**
     * Stores the rows of the server's JSON reply: each one is written as in sync (stamped with the
     * sync level), and its additional arrays are processed; then the subclass synchronizes what
     * the reply did not bring.
     */
    public void processDataFromWebServiceResponse(JSONObjectExt response, short sync_id, boolean first_sync, DbSyncContext sync_context, errorInfo err) throws JSONException
    {
        processDataFromWebServiceResponse_initialize(sync_id, sync_context, err);
        JSONArray items = response.optJSONArray(getJSONArrayTag());
        for (int i = 0; items != null && i < items.length() && err.isAllOk(); i++)
        {
            JSONObjectExt item = JSONObjectExt.getCopy(items.getJSONObject(i));
            processDataFromWebServiceResponse_record(item, sync_id, sync_context, err);
            if (err.isAllOk())
                processDataFromWebServiceResponse_processAdditionalArrays(item, sync_id, first_sync, sync_context, err);
        }
        if (err.isAllOk())
            processDataFromWebServiceResponse_synchronize(sync_id, sync_context, err);
    }

    /**
     * Stores the rows of the server's protobuf reply as in sync, as the JSON variant does.
     */
    public void processDataFromWebServiceResponse(HRWebServiceResponseProtobufBidirectionalOLD<?> response, short sync_id, boolean first_sync, DbSyncContext sync_context, errorInfo err)
    {
        processDataFromWebServiceResponse_initialize(sync_id, sync_context, err);
        for (GeneratedMessageV3 record : response.getRecords())
        {
            if (!err.isAllOk())
                break;
            emptyValues();
            fromProto(record);
            local_modified = 0;
            sync_context.setSyncStamp(this);
            if (doReplace(err))
                processDataFromWebServiceResponse_record(record, sync_context, err);
        }
        if (err.isAllOk())
            processDataFromWebServiceResponse_synchronize(sync_id, sync_context, err);
    }

    protected void processDataFromWebServiceResponse_initialize(short sync_id, DbSyncContext sync_context, errorInfo err)
    {
    }

    protected void processDataFromWebServiceResponse_record(JSONObjectExt item, short sync_id, DbSyncContext sync_context, errorInfo err) throws JSONException
    {
        emptyValues();
        fromWebServiceValues(item);
        local_modified = 0;
        sync_context.setSyncStamp(this);
        doReplace(err);
    }

    /**
     * Further processing of a protobuf row that the caller has already stored.
     */
    protected void processDataFromWebServiceResponse_record(GeneratedMessageV3 data, DbSyncContext sync_context, errorInfo err)
    {
    }

    protected void processDataFromWebServiceResponse_processAdditionalArrays(JSONObjectExt item, short sync_id, boolean first_sync, DbSyncContext sync_context, errorInfo err) throws JSONException
    {
    }

    protected void processDataFromWebServiceResponse_synchronize(short sync_id, DbSyncContext sync_context, errorInfo err)
    {
    }
}
