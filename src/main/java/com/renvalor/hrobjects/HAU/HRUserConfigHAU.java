/*
 * Holds one user's three audit flags for table user_config_hau, keyed by user_id, on top of
 * HRTableRow. The constructor hands HRTableRow the table name, the key column and the value
 * columns. key() and values() return the fields in that same order for the shared row code. Values
 * come from a web-service user profile or from a query result.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The audit rights of a user (table user_config_hau), from the user profile of the audit configuration download.
 */
public class HRUserConfigHAU extends HRTableRow
{
    protected int user_id;
    protected boolean ok_auispe;
    protected boolean ok_auinci;
    protected boolean ok_reporting;

    public HRUserConfigHAU()
    {
        // key() and values() list their fields in the same order as these column names.
        super(getTableNameSTATIC(), "user_id", "ok_auispe, ok_auinci, ok_reporting");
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

    @Override
    protected Object[] key()
    {
        return new Object[] {user_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {ok_auispe, ok_auinci, ok_reporting};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Reads five columns from position 0: the key, the three flags, then sync_stamp, so the
        // query feeding it must select in that order.
        user_id = query.getValue(0, user_id);
        ok_auispe = query.getValue(1, ok_auispe);
        ok_auinci = query.getValue(2, ok_auinci);
        ok_reporting = query.getValue(3, ok_reporting);
        sync_stamp = query.getValue(4, sync_stamp);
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
        // user_id uses getInt with no fallback value, while each missing flag becomes false.
        user_id = json.getInt("user_id");
        ok_auispe = json.optBoolean("ok_auispe", false);
        ok_auinci = json.optBoolean("ok_auinci", false);
        ok_reporting = json.optBoolean("ok_reporting", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // A zero user_id and all flags false are the starting state the constructor sets up.
        user_id = 0;
        ok_auispe = false;
        ok_auinci = false;
        ok_reporting = false;
    }
}
