/*
 * Maps a row of user_config_hrw, keyed by user_id and holding four permission flags. The base
 * HRTableRow is given the table, the key column and the value columns, and key(), values() and
 * getDbValues must keep that same column order. Flags come either from the database or, through
 * fromWebServiceValues, from a web-service row, which leaves user_id to setUserId.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * What a user may see and do in the attendance workflow (table user_config_hrw).
 */
public class HRUserConfigHRW extends HRTableRow
{
    protected int user_id;
    protected boolean view_managed_requests;
    protected boolean allow_on_behalf_requests;
    protected boolean view_managed_totalizers;
    protected boolean view_managed_timecards;

    public HRUserConfigHRW()
    {
        // This value column list sets the order that values() returns and that getDbValues reads
        // at indexes 1 to 4.
        super(getTableNameSTATIC(), "user_id", "view_managed_requests, allow_on_behalf_requests, view_managed_totalizers, view_managed_timecards");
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

    @Override
    protected Object[] key()
    {
        return new Object[] {user_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {view_managed_requests, allow_on_behalf_requests, view_managed_totalizers,
                view_managed_timecards};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Indexes follow the select: user_id at 0, the four flags at 1 to 4, sync_stamp at 5.
        user_id = query.getValue(0, user_id);
        view_managed_requests = query.getValue(1, view_managed_requests);
        allow_on_behalf_requests = query.getValue(2, allow_on_behalf_requests);
        view_managed_totalizers = query.getValue(3, view_managed_totalizers);
        view_managed_timecards = query.getValue(4, view_managed_timecards);
        sync_stamp = query.getValue(5, sync_stamp);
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
        // A key missing from the row leaves its flag false instead of failing; user_id is not read
        // here.
        view_managed_requests = json.optBoolean("view_managed_requests", false);
        allow_on_behalf_requests = json.optBoolean("allow_on_behalf_requests", false);
        view_managed_totalizers = json.optBoolean("view_managed_totalizers", false);
        view_managed_timecards = json.optBoolean("view_managed_timecards", false);
    }

    @Override
    public void emptyValues()
    {
        // The base values are reset first, then user_id goes to 0 and every flag to false, which
        // the constructor relies on.
        super.emptyValues();
        user_id = 0;
        view_managed_requests = false;
        allow_on_behalf_requests = false;
        view_managed_totalizers = false;
        view_managed_timecards = false;
    }
}
