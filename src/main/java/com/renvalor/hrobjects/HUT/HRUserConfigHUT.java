package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRPlanningType;
import org.json.JSONException;

/**
 * The planning settings of a user (table user_config_hut): what his plans hold (planning_type A activities, otherwise shifts) and whether he approves planning requests.
 */
public class HRUserConfigHUT extends DbSyncableDao
{
    protected int user_id;
    protected String planning_type;
    protected boolean is_approver;

    public HRUserConfigHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserConfigHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "user_config_hut";
    }

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, planning_type, is_approver, sync_stamp from user_config_hut";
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

    public HRPlanningType getPlanningType()
    {
        return "A".equals(planning_type) ? HRPlanningType.ActivityPlan : HRPlanningType.ShiftPlan;
    }

    public boolean getIsApprover()
    {
        return is_approver;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        planning_type = json.optString("planning_type", "");
        is_approver = json.optBoolean("is_approver", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        planning_type = "";
        is_approver = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(planning_type, 2, err)
                .bind(is_approver, 3, err)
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
                .bind(planning_type, 1, err)
                .bind(is_approver, 2, err)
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
        planning_type = query.getValue(startPos + 1, planning_type);
        is_approver = query.getValue(startPos + 2, is_approver);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_config_hut(user_id, planning_type, is_approver, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into user_config_hut(user_id, planning_type, is_approver, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update user_config_hut set planning_type = ?, is_approver = ?, sync_stamp = ? where user_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_config_hut where user_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from user_config_hut where user_id = ? limit 1)";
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
