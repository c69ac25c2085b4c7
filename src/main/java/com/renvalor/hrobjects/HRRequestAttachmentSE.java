/*
 * Maps one row of workflow_request_attachments_se, keyed by request source code, request number
 * and dms id. Each row holds the server's infos text, the warning and error flags and a sync
 * stamp. setPrimaryKeyFromSourceDao copies that key from the attachment DAO the report belongs to.
 * Each bind method's positions follow the placeholders of the matching SQL string, starting from
 * 1, while query parameters count from 0.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.dao.HRRequestAttachmentDAO;

/**
 * The server's errors and warnings about an attachment of a request that was sent (table workflow_request_attachments_se).
 */
public class HRRequestAttachmentSE extends HRDbBidirectionalSE
{
    /**
     * Kept as an int code, not as the RequestSource enum that HRRequest uses.
     */
    protected int req_source;
    protected int req_number;
    protected int dms_id;

    public HRRequestAttachmentSE()
    {
        // Starting from empty values gives a new report a zero key, empty infos and both flags
        // false instead of null fields.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRRequestAttachmentSE();
    }

    public static String getTableNameSTATIC()
    {
        return "workflow_request_attachments_se";
    }

    public static int getFieldCountSTATIC()
    {
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select req_source, req_number, dms_id, infos, has_warnings, has_errors, sync_stamp from workflow_request_attachments_se";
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

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source)
    {
        // The source must be an HRRequestAttachmentDAO; any other type makes this cast throw
        // ClassCastException.
        HRRequestAttachmentDAO src = (HRRequestAttachmentDAO) source;
        this.req_source = src.getReqSource();
        this.req_number = src.getReqNumber();
        this.dms_id = src.getDmsId();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        req_source = 0;
        req_number = 0;
        dms_id = 0;
        infos = "";
        has_warnings = false;
        has_errors = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(dms_id, 3, err)
                .bind(infos, 4, err)
                .bind(has_warnings, 5, err)
                .bind(has_errors, 6, err)
                .bind(sync_stamp, 7, err);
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
        // The update sets the four non-key columns first and names the key in its where clause, so
        // the key takes positions 5 to 7.
        stm
                .bind(infos, 1, err)
                .bind(has_warnings, 2, err)
                .bind(has_errors, 3, err)
                .bind(sync_stamp, 4, err)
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
        // Nothing to bind, because the full iterator selects every row of the table with no where
        // clause.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Column order follows getSelectStringSTATIC; startPos lets the seven columns be read from a
     * later position in a wider row.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        req_source = query.getValue(startPos + 0, req_source);
        req_number = query.getValue(startPos + 1, req_number);
        dms_id = query.getValue(startPos + 2, dms_id);
        infos = query.getValue(startPos + 3, infos);
        has_warnings = query.getValue(startPos + 4, has_warnings);
        has_errors = query.getValue(startPos + 5, has_errors);
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into workflow_request_attachments_se(req_source, req_number, dms_id, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into workflow_request_attachments_se(req_source, req_number, dms_id, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update workflow_request_attachments_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where req_source = ? and req_number = ? and dms_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from workflow_request_attachments_se where req_source = ? and req_number = ? and dms_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from workflow_request_attachments_se where req_source = ? and req_number = ? and dms_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ? and dms_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
