/*
 * Stores, per sent ERM record, the server's answer in erm_records_se, keyed by source table name
 * plus row uid. The table name is fixed when the object is built and is passed to every new
 * instance made by factoryNew, so iteration and lookups stay within one source table. The row uid
 * comes from the record being answered, through setPrimaryKeyFromSourceDao. The bind methods and
 * SQL strings share one column order: table_name, row_uid, then the answer fields and sync_stamp.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

/**
 * The server's last answer (error or warning) on an ERM record sent from the device (table
 * erm_records_se), keyed by the record's table and row uid.
 */
public class HRERMRecordSE extends HRDbBidirectionalSE
{
    /**
     * Fixed per instance; it fills the table_name column in every key, so one erm_records_se table
     * serves several source tables.
     */
    protected final String source_table;
    protected String row_uid = "";

    public HRERMRecordSE(String source_table)
    {
        this.source_table = source_table;
        emptyValues();
    }

    @Override
    public String getTableName()
    {
        return "erm_records_se";
    }

    @Override
    public String getSelectString()
    {
        return "select table_name, row_uid, infos, has_warnings, has_errors, sync_stamp from erm_records_se ";
    }

    @Override
    protected DbDao factoryNew()
    {
        // Passes the table name on, so objects made while iterating belong to the same source
        // table.
        return new HRERMRecordSE(source_table);
    }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao)
    {
        // The source must be an HRBidirectionalQueuableDaoUID, otherwise the cast throws; only its
        // row uid is taken.
        row_uid = ((HRBidirectionalQueuableDaoUID) dao).getRowUid();
    }

    /** Clears the answer; the key stays. */
    @Override
    public void emptyValues()
    {
        super.emptyValues();
        infos = "";
        has_warnings = false;
        has_errors = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        // Order follows the six placeholders of the insert and replace strings.
        stmt.bind(source_table, 1, err).bind(row_uid, 2, err).bind(infos, 3, err)
                .bind(has_warnings, 4, err).bind(has_errors, 5, err).bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(source_table, 1, err).bind(row_uid, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // Positions match the update string: the four answer values first, then the key at 5 and
        // 6.
        stmt.bind(infos, 1, err).bind(has_warnings, 2, err).bind(has_errors, 3, err).bind(sync_stamp, 4, err)
                .bind(source_table, 5, err).bind(row_uid, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(source_table, 0);
        query.setParameter(row_uid, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only the table is bound, so iteration returns every answer stored for that source table.
        query.setParameter(source_table, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery q)
    {
        // Column 0 (table_name) isn't read back, because it already equals source_table, which is
        // final.
        row_uid = q.getValue(1, row_uid);
        infos = q.getValue(2, infos);
        has_warnings = q.getValue(3, has_warnings);
        has_errors = q.getValue(4, has_errors);
        sync_stamp = q.getValue(5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into erm_records_se(table_name, row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update erm_records_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where table_name = ? and row_uid = ?";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into erm_records_se(table_name, row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from erm_records_se where table_name = ? and row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from erm_records_se where table_name = ? and row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString() + "where table_name = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + "where table_name = ? and row_uid = ?";
    }
}
