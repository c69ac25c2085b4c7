/*
 * Maps one row of table stamps_se to this object and back. The row holds the stamp's local_row_id
 * as key, then the inherited infos, has_warnings, has_errors and sync_stamp. Statement binds are
 * 1-based and query parameters 0-based, and every bind method must follow the column order of its
 * SQL string. The key is copied from the stamp's own row through setPrimaryKeyFromSourceDao.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.dao.HRStampsDAO;

/**
 * The send result (messages, warnings, errors) of a stamp, by the stamp's local_row_id.
 */
public class HRStampDataSE extends HRDbBidirectionalSE
{
    protected long local_row_id;

    @Override
    protected DbDao factoryNew()
    {
        return new HRStampDataSE();
    }

    public static int getFieldCountSTATIC()
    {
        // Equals the number of columns listed by getColumnsStringSTATIC, sync_stamp included.
        return 5;
    }

    public static String getTableNameSTATIC()
    {
        return "stamps_se";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // An alias prefixes each column for use in joins, e.g. "s" gives "s.local_row_id, s.infos,
        // ...".
        String prefix = alias != null ? alias + "." : "";
        return prefix + "local_row_id" + ", " + prefix + "infos" + ", " + prefix + "has_warnings" + ", " + prefix + "has_errors" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from stamps_se ";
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

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        // Follows the column order of the insert and replace strings: key at 1, sync_stamp at 5.
        stmt.bind(this.local_row_id, 1, err);
        stmt.bind(this.infos, 2, err);
        stmt.bind(this.has_warnings, 3, err);
        stmt.bind(this.has_errors, 4, err);
        stmt.bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.local_row_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.infos, 1, err);
        stmt.bind(this.has_warnings, 2, err);
        stmt.bind(this.has_errors, 3, err);
        stmt.bind(this.sync_stamp, 4, err);
        // The key is bound last because it fills the where clause that follows the four set
        // columns.
        stmt.bind(this.local_row_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.local_row_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator string has no where clause, so there is nothing to bind.
        return true;
    }

    /**
     * startPos lets this read its five columns from a wider row, such as a join that selects them
     * after another table's columns. The offsets follow getColumnsStringSTATIC.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.local_row_id = query.getValue(startPos + 0, this.local_row_id);
        this.infos = query.getValue(startPos + 1, this.infos).trim();
        this.has_warnings = query.getValue(startPos + 2, this.has_warnings);
        this.has_errors = query.getValue(startPos + 3, this.has_errors);
        this.sync_stamp = query.getValue(startPos + 4, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // The base class resets its fields first; only the key is reset here.
        this.local_row_id = 0L;
    }

    @Override
    protected String getInsertString()
    {
        return "insert into stamps_se(local_row_id, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into stamps_se(local_row_id, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update stamps_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where local_row_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from stamps_se where local_row_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from stamps_se where local_row_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from stamps_se";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from stamps_se where local_row_id = ?";
    }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao)
    {
        // The source must be an HRStampsDAO or the cast throws ClassCastException. This row then
        // takes that stamp's local_row_id as its key.
        this.local_row_id = ((HRStampsDAO) dao).getLocalRowId();
    }

}
