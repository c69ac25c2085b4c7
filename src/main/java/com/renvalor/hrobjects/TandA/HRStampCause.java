package com.renvalor.hrobjects.TandA;

import android.content.Context;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * A cause an attendance stamp can carry (for example a business trip), by cause id.
 */
public class HRStampCause extends DbSyncableDao
{
    protected String cause_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRStampCause();
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    public static String getTableNameSTATIC()
    {
        return "stamp_causes";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        return prefix + "cause_id" + ", " + prefix + "description" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from stamp_causes ";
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
        stmt.bind(this.cause_id, 1, err);
        stmt.bind(this.description, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.cause_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.description, 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        stmt.bind(this.cause_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.cause_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.cause_id = query.getValue(startPos + 0, this.cause_id).trim();
        this.description = query.getValue(startPos + 1, this.description).trim();
        this.sync_stamp = query.getValue(startPos + 2, this.sync_stamp);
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
        this.cause_id = "";
        this.description = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into stamp_causes(cause_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into stamp_causes(cause_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update stamp_causes set description = ?, sync_stamp = ? where cause_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from stamp_causes where cause_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from stamp_causes where cause_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from stamp_causes";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from stamp_causes where cause_id = ?";
    }

    public void setCauseId(String cause_id)
    {
        this.cause_id = cause_id;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getItemViewTitle(Context context)
    {
        return StringUtilities.isEmpty(description) ? cause_id : description;
    }

}
