/*
 * Stores one additional information of a request as a row of workflow_request_infos_hrw, keyed by
 * request source, request number and section, with a detail id, a value and a sync stamp. The SQL
 * strings and the bind methods must agree on column order: inserts and replaces bind all six
 * columns in select order, updates bind the three values first and the key last, and key lookups
 * bind the three key parts. The full iterator binds only source and number, so it lists every
 * section of one request.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * An additional information a request carries: the chosen detail of a section of its reason (table workflow_request_infos_hrw).
 */
public class HRRequestInfoHRW extends DbSyncableDao
{
    protected int req_source;
    protected int req_number;
    protected int section_id;
    protected String detail_id;
    protected String info_value;

    public HRRequestInfoHRW()
    {
        // The constructor clears the values so a new row starts from zeros and empty strings
        // rather than nulls.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRRequestInfoHRW();
    }

    public static String getTableNameSTATIC()
    {
        return "workflow_request_infos_hrw";
    }

    public static int getFieldCountSTATIC()
    {
        // Matches the six columns of the select string.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select req_source, req_number, section_id, detail_id, info_value, sync_stamp from workflow_request_infos_hrw";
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

    public int getSectionId()
    {
        return section_id;
    }

    public void setSectionId(int value)
    {
        this.section_id = value;
    }

    public String getDetailId()
    {
        return detail_id;
    }

    public void setDetailId(String value)
    {
        this.detail_id = value;
    }

    public String getInfoValue()
    {
        return info_value;
    }

    public void setInfoValue(String value)
    {
        this.info_value = value;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        req_source = 0;
        req_number = 0;
        section_id = 0;
        detail_id = "";
        info_value = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 follow the column list of the insert and replace strings.
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(section_id, 3, err)
                .bind(detail_id, 4, err)
                .bind(info_value, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(req_source, 1, err)
                .bind(req_number, 2, err)
                .bind(section_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Detail, value and stamp fill the set clause first, then the key is bound in the order of
        // the where clause.
        stm
                .bind(detail_id, 1, err)
                .bind(info_value, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(req_source, 4, err)
                .bind(req_number, 5, err)
                .bind(section_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, while statement binds count from 1.
        query
                .setParameter(req_source, 0)
                .setParameter(req_number, 1)
                .setParameter(section_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only two key parts are bound, so the iterator returns all sections of the request.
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
        // startPos lets a caller read these columns from a wider row; e.g. startPos 3 reads them
        // from columns 3 to 8.
        req_source = query.getValue(startPos + 0, req_source);
        req_number = query.getValue(startPos + 1, req_number);
        section_id = query.getValue(startPos + 2, section_id);
        detail_id = query.getValue(startPos + 3, detail_id);
        info_value = query.getValue(startPos + 4, info_value);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into workflow_request_infos_hrw(req_source, req_number, section_id, detail_id, info_value, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Replace writes the row whether or not one with the same key exists.
        return "replace into workflow_request_infos_hrw(req_source, req_number, section_id, detail_id, info_value, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update workflow_request_infos_hrw set detail_id = ?, info_value = ?, sync_stamp = ? where req_source = ? and req_number = ? and section_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from workflow_request_infos_hrw where req_source = ? and req_number = ? and section_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Answers whether a row with the three key parts exists, stopping at the first match.
        return "select exists(select 1 from workflow_request_infos_hrw where req_source = ? and req_number = ? and section_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ? and section_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC() + " where req_source = ? and req_number = ?";
    }
}
