/*
 * Maps one row of workflow_request_attachments, which links a request (identified by req_source
 * and req_number) to one document dms_id. It also supplies the SQL and bindings that the
 * DbBidirectionalDao base class runs. Besides its four own columns, each row stores sync_stamp,
 * local_modified and server_crc, and all seven are written and read in the same order.
 * iterateWebService walks only rows with local_modified above 0. The full iterator lists the
 * attachments of one request, and keyed statements use all three identifying columns.
 */
package com.renvalor.hrobjects.dao;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Table workflow_request_attachments: a document of the DMS attached to a request, sent to the server with the request.
 */
public class HRRequestAttachmentDAO extends DbBidirectionalDao
{
    protected int req_source;
    protected int req_number;
    /**
     * Third key column; with req_source and req_number it identifies a row.
     */
    protected int dms_id;
    protected String row_uid;

    /**
     * Blanks every field, including local_modified, so a new object is not picked up by
     * iterateWebService until that value is raised above 0.
     */
    public HRRequestAttachmentDAO()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        // Returns a new instance, already blanked by its constructor.
        return new HRRequestAttachmentDAO();
    }

    public static String getTableNameSTATIC()
    {
        return "workflow_request_attachments";
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the seven columns of getSelectStringSTATIC, which is also the span getDbValues
        // reads from startPos.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select req_source, req_number, dms_id, row_uid, sync_stamp, local_modified, server_crc from workflow_request_attachments";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    public int getReqSource()
    {
        return req_source;
    }

    public void setReqSource(int value)
    {
        this.req_source = value;
    }

    public int getReqNumber()
    {
        return req_number;
    }

    public void setReqNumber(int value)
    {
        this.req_number = value;
    }

    public int getDmsId()
    {
        return dms_id;
    }

    public void setDmsId(int value)
    {
        this.dms_id = value;
    }

    public String getRowUid()
    {
        return row_uid;
    }

    public void setRowUid(String value)
    {
        this.row_uid = value;
    }

    /** Reads the row from the server's protobuf record; the subclass reads its own message. */
    protected void fromProto(GeneratedMessageV3 message)
    {
    }

    public GeneratedMessageV3 toProto()
    {
        return null;
    }

    /** Gives a new local draft its number; the subclass numbers its own key. */
    protected void setNextLocalDraftNumber(errorInfo err)
    {
    }

    /** Reads the next row to be sent (local_modified above 0) into this object; false at the end. */
    public boolean iterateWebService(DbIteratorContainer container, errorInfo err)
    {
        // The query is set and opened only on the first call with a given container. Later calls
        // skip this block and only fetch the next row, so one container serves a whole pass.
        // getSelectString ends at the table name, hence the leading space before where.
        if (!container.isInitialized())
        {
            container.setQryString(getSelectString() + " where local_modified > 0");
            container.getStmtIterate().open(err);
        }
        return iterateOnSelf(container, err);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        req_source = 0;
        req_number = 0;
        dms_id = 0;
        row_uid = "";
        // The inherited sync values are blanked here too, after the base reset.
        local_modified = 0;
        server_crc = 0L;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 7 follow the column list of the insert and replace strings.
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(dms_id, 3, err)
                .bind(row_uid, 4, err)
                .bind(sync_stamp, 5, err)
                .bind(local_modified, 6, err)
                .bind(server_crc, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(dms_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The four non-key values fill the set list at 1 to 4, and the key fills the where clause
        // at 5 to 7.
        stm
                .bind(row_uid, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(local_modified, 3, err)
                .bind(server_crc, 4, err)
                .bind(req_source, 5, err)
                .bind(req_number, 6, err)
                .bind(dms_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query
                .setParameter(req_source, 0)
                .setParameter(req_number, 1)
                .setParameter(dms_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Binds the two ? of getFullIteratorString, so req_source and req_number must be set
        // before a full iteration, which then lists every attachment of that request.
        query
                .setParameter(req_source, 0)
                .setParameter(req_number, 1);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // No column is trimmed here, row_uid included. With startPos 4, req_source comes from 4
        // and server_crc from 10.
        req_source = query.getValue(startPos + 0, req_source);
        req_number = query.getValue(startPos + 1, req_number);
        dms_id = query.getValue(startPos + 2, dms_id);
        row_uid = query.getValue(startPos + 3, row_uid);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
        local_modified = query.getValue(startPos + 5, local_modified);
        server_crc = query.getValue(startPos + 6, server_crc);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into workflow_request_attachments(req_source, req_number, dms_id, row_uid, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Writes the same seven columns as the insert, but a row with the same key is overwritten
        // instead of rejected.
        return "replace into workflow_request_attachments(req_source, req_number, dms_id, row_uid, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update workflow_request_attachments set row_uid = ?, sync_stamp = ?, local_modified = ?, server_crc = ? where req_source = ? and req_number = ? and dms_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from workflow_request_attachments where req_source = ? and req_number = ? and dms_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from workflow_request_attachments where req_source = ? and req_number = ? and dms_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ? and dms_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ?";
    }
}
