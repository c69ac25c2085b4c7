/*
 * Holds one user's planning settings, keyed by user_id, as a row handled by HRTableRow. The
 * constructor gives HRTableRow the table name, the key column and the value columns, and key() and
 * values() return the fields in that same order. getDbValues reads user_id, then planning_type and
 * is_approver, then sync_stamp.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.enums.HRPlanningType;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The planning settings of a user (table user_config_hut): what his plans hold (planning_type A activities, otherwise shifts) and whether he approves planning requests.
 */
public class HRUserConfigHUT extends HRTableRow
{
    protected int user_id;
    protected String planning_type;
    protected boolean is_approver;

    public HRUserConfigHUT()
    {
        // The key and value column names here must list the same columns, in the same order, as
        // key() and values().
        super(getTableNameSTATIC(), "user_id", "planning_type, is_approver");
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

    @Override
    protected Object[] key()
    {
        return new Object[] {user_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {planning_type, is_approver};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        user_id = query.getValue(0, user_id);
        planning_type = query.getValue(1, planning_type);
        is_approver = query.getValue(2, is_approver);
        // sync_stamp is read after the key and the two value columns, at column 3.
        sync_stamp = query.getValue(3, sync_stamp);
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
        // Any value other than "A", including the empty default, gives ShiftPlan.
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
        // user_id is not in the JSON read here, so the caller sets it with setUserId.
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
}
