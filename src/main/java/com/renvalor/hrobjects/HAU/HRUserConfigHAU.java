package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * The audit rights of a user (table user_config_hau), from the user profile of the audit configuration download.
 */
public class HRUserConfigHAU extends DbSyncableDao
{
    protected int user_id;
    protected boolean ok_auispe;
    protected boolean ok_auinci;
    protected boolean ok_reporting;

    public HRUserConfigHAU()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserConfigHAU();
    }

    public static String getTableNameSTATIC()
    {
        return "user_config_hau";
    }

    public static int getFieldCountSTATIC()
    {
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, ok_auispe, ok_auinci, ok_reporting, sync_stamp from user_config_hau";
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

    public boolean getOkAuispe()
    {
        return ok_auispe;
    }

    public boolean getOkAuinci()
    {
        return ok_auinci;
    }

    public boolean getOkReporting()
    {
        return ok_reporting;
    }

    /**
     * Reads the user profile of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        user_id = json.getInt("user_id");
        ok_auispe = json.optBoolean("ok_auispe", false);
        ok_auinci = json.optBoolean("ok_auinci", false);
        ok_reporting = json.optBoolean("ok_reporting", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        ok_auispe = false;
        ok_auinci = false;
        ok_reporting = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(ok_auispe, 2, err)
                .bind(ok_auinci, 3, err)
                .bind(ok_reporting, 4, err)
                .bind(sync_stamp, 5, err);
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
                .bind(ok_auispe, 1, err)
                .bind(ok_auinci, 2, err)
                .bind(ok_reporting, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(user_id, 5, err);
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
        ok_auispe = query.getValue(startPos + 1, ok_auispe);
        ok_auinci = query.getValue(startPos + 2, ok_auinci);
        ok_reporting = query.getValue(startPos + 3, ok_reporting);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_config_hau(user_id, ok_auispe, ok_auinci, ok_reporting, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into user_config_hau(user_id, ok_auispe, ok_auinci, ok_reporting, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update user_config_hau set ok_auispe = ?, ok_auinci = ?, ok_reporting = ?, sync_stamp = ? where user_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_config_hau where user_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from user_config_hau where user_id = ? limit 1)";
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
