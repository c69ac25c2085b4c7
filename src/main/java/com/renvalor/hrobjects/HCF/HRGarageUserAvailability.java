/*
 * Maps rows of garages_user_availability onto the key hooks of the user-period base class, which
 * handles the user and period columns. The base class passes a starting position to each hook.
 * getKeyColumns, bindKeyColumns, setKeyParameters and getKeyValues must therefore list garage_id
 * then source in the same order. JSON from the web service fills the same two fields.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRUserPeriodDao;
import org.json.JSONException;

/**
 * A garage available to a user in a period, for his assigned car (source A) or for the cars he may book (source U).
 */
public class HRGarageUserAvailability extends HRUserPeriodDao
{
    protected String garage_id;
    /**
     * A or U, as the class comment describes; it is part of the key, so the same garage can appear
     * once per source.
     */
    protected String source;

    public HRGarageUserAvailability()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRGarageUserAvailability();
    }

    public static String getTableNameSTATIC()
    {
        return "garages_user_availability";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumns()
    {
        return "garage_id, source";
    }

    @Override
    protected void keyFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys become empty strings rather than failing.
        garage_id = json.optString("garage_id", "");
        source = json.optString("source", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        garage_id = "";
        source = "";
    }

    @Override
    protected void bindKeyColumns(DbStatement stm, int pos, errorInfo err)
    {
        // Statement binds at pos and pos + 1 in getKeyColumns order; the base class chooses pos.
        stm
                .bind(garage_id, pos, err)
                .bind(source, pos + 1, err);
    }

    @Override
    protected void setKeyParameters(DbBaseQuery query, int pos)
    {
        // Query parameters follow the same order at the position the base class passes.
        query.setParameter(garage_id, pos);
        query.setParameter(source, pos + 1);
    }

    @Override
    protected void getKeyValues(DbBaseQuery query, int pos)
    {
        garage_id = query.getValue(pos, garage_id);
        source = query.getValue(pos + 1, source);
    }
}
