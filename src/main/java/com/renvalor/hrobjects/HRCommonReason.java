/*
 * Maps one row of the common_reasons table to an object keyed by hr_reason_id alone. Rows arrive
 * as web service JSON through fromWebServiceValues or from a query through getDbValues. They leave
 * through the bind methods, each of which fills one SQL string's placeholders in that string's
 * order. The constructor empties every field first, so the strings start as "", usage_hut as 0 and
 * allow_modify_hut as false.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A reason of the company's attendance, with how the planning uses it.
 */
public class HRCommonReason extends DbSyncableDao
{
    protected String hr_reason_id;
    protected String description;
    protected String acronym;
    /**
     * Held as an int, and 0 when the server sends none; its values are not interpreted in this
     * class.
     */
    protected int usage_hut;
    protected boolean allow_modify_hut;

    public HRCommonReason()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCommonReason();
    }

    public static String getTableNameSTATIC()
    {
        return "common_reasons";
    }

    public static int getFieldCountSTATIC()
    {
        // Six columns, the five fields plus sync_stamp, read from startPos to startPos + 5.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select hr_reason_id, description, acronym, usage_hut, allow_modify_hut, sync_stamp from common_reasons";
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

    public String getHrReasonId()
    {
        return hr_reason_id;
    }

    public void setHrReasonId(String value)
    {
        hr_reason_id = value;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Every key has a default, so a reply missing one leaves "", 0 or false. sync_stamp is not
        // taken from the reply and keeps its value.
        hr_reason_id = json.optString("hr_reason_id", "");
        description = json.optString("description", "");
        acronym = json.optString("acronym", "");
        usage_hut = json.optInt("usage_hut", 0);
        allow_modify_hut = json.optBoolean("allow_modify_hut", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        hr_reason_id = "";
        description = "";
        acronym = "";
        usage_hut = 0;
        allow_modify_hut = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 follow the column list that the insert and replace strings share.
        stm
                .bind(hr_reason_id, 1, err)
                .bind(description, 2, err)
                .bind(acronym, 3, err)
                .bind(usage_hut, 4, err)
                .bind(allow_modify_hut, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(hr_reason_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets the five value columns before its where clause, so hr_reason_id
        // binds last at position 6 and an update can't change it.
        stm
                .bind(description, 1, err)
                .bind(acronym, 2, err)
                .bind(usage_hut, 3, err)
                .bind(allow_modify_hut, 4, err)
                .bind(sync_stamp, 5, err)
                .bind(hr_reason_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, while statement binds count from 1.
        query.setParameter(hr_reason_id, 0);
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
        // With startPos 3, for example, hr_reason_id comes from column 3 and sync_stamp from
        // column 8. Strings are kept as read, without trimming.
        hr_reason_id = query.getValue(startPos + 0, hr_reason_id);
        description = query.getValue(startPos + 1, description);
        acronym = query.getValue(startPos + 2, acronym);
        usage_hut = query.getValue(startPos + 3, usage_hut);
        allow_modify_hut = query.getValue(startPos + 4, allow_modify_hut);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into common_reasons(hr_reason_id, description, acronym, usage_hut, allow_modify_hut, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into common_reasons(hr_reason_id, description, acronym, usage_hut, allow_modify_hut, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update common_reasons set description = ?, acronym = ?, usage_hut = ?, allow_modify_hut = ?, sync_stamp = ? where hr_reason_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from common_reasons where hr_reason_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single boolean row, true when a reason with the bound id exists.
        return "select exists(select 1 from common_reasons where hr_reason_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // The select string ends without a space, so the appended clause brings its own.
        return getSelectStringSTATIC() + " where hr_reason_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        // Reads the whole table with no placeholders, which is why bindFullIterator binds nothing.
        return getSelectStringSTATIC();
    }
}
