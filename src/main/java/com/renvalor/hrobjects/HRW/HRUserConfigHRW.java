package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * What a user may see and do in the attendance workflow (table user_config_hrw).
 */
public class HRUserConfigHRW extends DbSyncableDao
{
    protected int user_id;
    protected boolean view_managed_requests;
    protected boolean allow_on_behalf_requests;
    protected boolean view_managed_totalizers;
    protected boolean view_managed_timecards;

    public HRUserConfigHRW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserConfigHRW();
    }

    public static String getTableNameSTATIC()
    {
        return "user_config_hrw";
    }

    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, view_managed_requests, allow_on_behalf_requests, view_managed_totalizers, view_managed_timecards, sync_stamp from user_config_hrw";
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

    public boolean getViewManagedRequests()
    {
        return view_managed_requests;
    }

    public boolean getAllowOnBehalfRequests()
    {
        return allow_on_behalf_requests;
    }

    public boolean getViewManagedTotalizers()
    {
        return view_managed_totalizers;
    }

    public boolean getViewManagedTimecards()
    {
        return view_managed_timecards;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        view_managed_requests = json.optBoolean("view_managed_requests", false);
        allow_on_behalf_requests = json.optBoolean("allow_on_behalf_requests", false);
        view_managed_totalizers = json.optBoolean("view_managed_totalizers", false);
        view_managed_timecards = json.optBoolean("view_managed_timecards", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        view_managed_requests = false;
        allow_on_behalf_requests = false;
        view_managed_totalizers = false;
        view_managed_timecards = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(view_managed_requests, 2, err)
                .bind(allow_on_behalf_requests, 3, err)
                .bind(view_managed_totalizers, 4, err)
                .bind(view_managed_timecards, 5, err)
                .bind(sync_stamp, 6, err);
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
                .bind(view_managed_requests, 1, err)
                .bind(allow_on_behalf_requests, 2, err)
                .bind(view_managed_totalizers, 3, err)
                .bind(view_managed_timecards, 4, err)
                .bind(sync_stamp, 5, err)
                .bind(user_id, 6, err);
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
        view_managed_requests = query.getValue(startPos + 1, view_managed_requests);
        allow_on_behalf_requests = query.getValue(startPos + 2, allow_on_behalf_requests);
        view_managed_totalizers = query.getValue(startPos + 3, view_managed_totalizers);
        view_managed_timecards = query.getValue(startPos + 4, view_managed_timecards);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_config_hrw(user_id, view_managed_requests, allow_on_behalf_requests, view_managed_totalizers, view_managed_timecards, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into user_config_hrw(user_id, view_managed_requests, allow_on_behalf_requests, view_managed_totalizers, view_managed_timecards, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update user_config_hrw set view_managed_requests = ?, allow_on_behalf_requests = ?, view_managed_totalizers = ?, view_managed_timecards = ?, sync_stamp = ? where user_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_config_hrw where user_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from user_config_hrw where user_id = ? limit 1)";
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
