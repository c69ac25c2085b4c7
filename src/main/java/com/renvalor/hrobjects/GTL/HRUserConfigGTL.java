/*
 * Holds a user_config_gtl row: a user_id key with two permission flags, read from and written to
 * the database through HRTableRow and filled from web service JSON.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The GTL modules a user may use (table user_config_gtl).
 */
public class HRUserConfigGTL extends HRTableRow
{
    protected int user_id;
    protected boolean allow_GTL;
    protected boolean allow_TSH;

    public HRUserConfigGTL()
    {
        // The column lists match key() and values(), and getDbValues reads user_id, allow_GTL and
        // allow_TSH at 0 to 2 and sync_stamp at 3.
        super(getTableNameSTATIC(), "user_id", "allow_GTL, allow_TSH");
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

    @Override
    protected Object[] key()
    {
        return new Object[] {user_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {allow_GTL, allow_TSH};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        user_id = query.getValue(0, user_id);
        allow_GTL = query.getValue(1, allow_GTL);
        allow_TSH = query.getValue(2, allow_TSH);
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
        // A flag missing from the JSON counts as false. user_id is not read here, so the caller
        // sets it with setUserId.
        allow_GTL = json.optBoolean("allow_GTL", false);
        allow_TSH = json.optBoolean("allow_TSH", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // A fresh row has user_id 0 and both modules denied.
        user_id = 0;
        allow_GTL = false;
        allow_TSH = false;
    }
}
