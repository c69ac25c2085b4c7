package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * The GTL modules a user may use (table user_config_gtl).
 */
public class HRUserConfigGTL extends DbSyncableDao
{
    protected int user_id;
    protected boolean allow_GTL;
    protected boolean allow_TSH;

    public HRUserConfigGTL()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserConfigGTL();
    }

    public static String getTableNameSTATIC()
    {
        return "user_config_gtl";
    }

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, allow_GTL, allow_TSH, sync_stamp from user_config_gtl";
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

    public int getUserId()
    {
        return user_id;
    }

    public void setUserId(int value)
    {
        this.user_id = value;
    }

    public boolean getAllowGTL()
    {
        return allow_GTL;
    }

    public boolean getAllowTSH()
    {
        return allow_TSH;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        allow_GTL = json.optBoolean("allow_GTL", false);
        allow_TSH = json.optBoolean("allow_TSH", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        allow_GTL = false;
        allow_TSH = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(allow_GTL, 2, err)
                .bind(allow_TSH, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(allow_GTL, 1, err)
                .bind(allow_TSH, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(user_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        user_id = query.getValue(startPos + 0, user_id);
        allow_GTL = query.getValue(startPos + 1, allow_GTL);
        allow_TSH = query.getValue(startPos + 2, allow_TSH);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_config_gtl(user_id, allow_GTL, allow_TSH, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into user_config_gtl(user_id, allow_GTL, allow_TSH, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update user_config_gtl set allow_GTL = ?, allow_TSH = ?, sync_stamp = ? where user_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_config_gtl where user_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from user_config_gtl where user_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where user_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
