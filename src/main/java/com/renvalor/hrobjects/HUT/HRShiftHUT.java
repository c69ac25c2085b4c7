/*
 * Maps one row of table shifts_hut, keyed by company_id and shift_id, between the local database,
 * the web service JSON and the Java fields. The shift carries a description, an acronym, a start
 * and an end time held as ints, and an is_rest flag. The SQL strings and the bind methods are
 * paired by position: each statement's placeholders are filled in the order its string lists the
 * columns, and getDbValues reads columns in the order of the select string. Changing a column
 * means changing all the strings, every bind method, getDbValues and the field count together.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A shift of a company's planning, with its hours.
 */
public class HRShiftHUT extends DbSyncableDao
{
    protected String company_id;
    protected String shift_id;
    protected String description;
    protected String acronym;
    /**
     * Both times are plain ints, 0 after emptyValues or when the JSON lacks them.
     */
    protected int start_time;
    protected int end_time;
    protected boolean is_rest;

    public HRShiftHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRShiftHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "shifts_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Eight is the seven shift columns plus sync_stamp, matching the select string.
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, shift_id, description, acronym, start_time, end_time, is_rest, sync_stamp from shifts_hut";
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

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys take the same defaults as emptyValues; sync_stamp is not read here and
        // keeps its current value.
        company_id = json.optString("company_id", "");
        shift_id = json.optString("shift_id", "");
        description = json.optString("description", "");
        acronym = json.optString("acronym", "");
        start_time = json.optInt("start_time", 0);
        end_time = json.optInt("end_time", 0);
        is_rest = json.optBoolean("is_rest", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        shift_id = "";
        description = "";
        acronym = "";
        start_time = 0;
        end_time = 0;
        is_rest = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 8 follow the column order of the insert and replace strings; the result
        // is always true, with bind problems left in err.
        stm
                .bind(company_id, 1, err)
                .bind(shift_id, 2, err)
                .bind(description, 3, err)
                .bind(acronym, 4, err)
                .bind(start_time, 5, err)
                .bind(end_time, 6, err)
                .bind(is_rest, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(shift_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The six set columns take positions 1 to 6 and the key takes 7 and 8, matching the update
        // string, whose where clause comes last.
        stm
                .bind(description, 1, err)
                .bind(acronym, 2, err)
                .bind(start_time, 3, err)
                .bind(end_time, 4, err)
                .bind(is_rest, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(company_id, 7, err)
                .bind(shift_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are counted from 0, unlike statement bind positions, which start at 1.
        query.setParameter(company_id, 0);
        query.setParameter(shift_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator has no where clause, so no parameter is set.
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
        // With startPos 2, company_id is read from column 2, is_rest from column 8 and sync_stamp
        // from column 9.
        company_id = query.getValue(startPos + 0, company_id);
        shift_id = query.getValue(startPos + 1, shift_id);
        description = query.getValue(startPos + 2, description);
        acronym = query.getValue(startPos + 3, acronym);
        start_time = query.getValue(startPos + 4, start_time);
        end_time = query.getValue(startPos + 5, end_time);
        is_rest = query.getValue(startPos + 6, is_rest);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into shifts_hut(company_id, shift_id, description, acronym, start_time, end_time, is_rest, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into shifts_hut(company_id, shift_id, description, acronym, start_time, end_time, is_rest, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update shifts_hut set description = ?, acronym = ?, start_time = ?, end_time = ?, is_rest = ?, sync_stamp = ? where company_id = ? and shift_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from shifts_hut where company_id = ? and shift_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from shifts_hut where company_id = ? and shift_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Shares the column order of the select string, so getDbValues reads its rows unchanged.
        return getSelectStringSTATIC() + " where company_id = ? and shift_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
