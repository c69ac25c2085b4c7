/*
 * Maps one row of activity_available_shifts_hut, keyed by company, scheduling group, day and
 * shift, for the DbSyncableDao base, which runs the SQL strings and binders here. Because the four
 * key columns are the whole row apart from sync_stamp, an update changes only sync_stamp. Rows are
 * read from the web service's JSON or from a query, with getDbValues taking an offset so that a
 * join can carry this row.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A shift that a scheduling group may plan on a day.
 */
public class HRActivityAvailableShiftHUT extends DbSyncableDao
{
    /**
     * The key is these three strings plus item_date; the ids reset to empty strings and the date
     * to HRDate.zero().
     */
    protected String company_id;
    protected String schd_group_id;
    protected IHRDate item_date;
    protected String shift_id;

    public HRActivityAvailableShiftHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRActivityAvailableShiftHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "activity_available_shifts_hut";
    }

    public static int getFieldCountSTATIC()
    {
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, schd_group_id, item_date, shift_id, sync_stamp from activity_available_shifts_hut";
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
     * Kept alongside the row, but none of the methods here store, bind or read it into a column,
     * and emptyValues does not reset it.
     */
    HRShiftHUT shiftHUT;

    public HRShiftHUT getShiftHUT()
    {
        return shiftHUT;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        // item_date is read with getHRDate, which takes no default, unlike the optString reads of
        // the ids.
        item_date = json.getHRDate("item_date");
        shift_id = json.optString("shift_id", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        schd_group_id = "";
        // item_date starts as HRDate.zero() rather than null, so it can always be bound.
        item_date = HRDate.zero();
        shift_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 follow the insert and replace column lists, with item_date bound as a
        // date at 3.
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err)
                .bind(item_date, 3, err)
                .bind(shift_id, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Key binds for the delete and existence statements: company, group, day and shift at 1 to
        // 4.
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err)
                .bind(item_date, 3, err)
                .bind(shift_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // sync_stamp fills the single set placeholder at 1, and the four key columns follow at 2
        // to 5 for the where clause.
        stm
                .bind(sync_stamp, 1, err)
                .bind(company_id, 2, err)
                .bind(schd_group_id, 3, err)
                .bind(item_date, 4, err)
                .bind(shift_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, so item_date goes at 2 here but at 3 in the statement
        // binds.
        query.setParameter(company_id, 0);
        query.setParameter(schd_group_id, 1);
        query.setParameter(item_date, 2);
        query.setParameter(shift_id, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator selects the whole table, so there is nothing to bind.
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
        // Offsets follow the column order of getSelectStringSTATIC; for example, with startPos 2,
        // item_date is column 4 and sync_stamp is column 6.
        company_id = query.getValue(startPos + 0, company_id);
        schd_group_id = query.getValue(startPos + 1, schd_group_id);
        item_date = query.getValue(startPos + 2, item_date);
        shift_id = query.getValue(startPos + 3, shift_id);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into activity_available_shifts_hut(company_id, schd_group_id, item_date, shift_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into activity_available_shifts_hut(company_id, schd_group_id, item_date, shift_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Only sync_stamp can change, because every other column is part of the key.
        return "update activity_available_shifts_hut set sync_stamp = ? where company_id = ? and schd_group_id = ? and item_date = ? and shift_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from activity_available_shifts_hut where company_id = ? and schd_group_id = ? and item_date = ? and shift_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from activity_available_shifts_hut where company_id = ? and schd_group_id = ? and item_date = ? and shift_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the key filter to the shared select, so rows read by key arrive in the column
        // order that getDbValues expects.
        return getSelectStringSTATIC() + " where company_id = ? and schd_group_id = ? and item_date = ? and shift_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
