/*
 * Persists planning_processed_hut rows, one per company, scheduling group and start date. Rows
 * arrive from web service JSON or from queries read by position, and leave through insert,
 * replace, update and delete strings whose placeholders the bind methods fill in matching order.
 * The key is company_id, schd_group_id and start_date; only end_date and sync_stamp can change
 * through an update.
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
 * A period of a scheduling group's plan that has been processed by attendance.
 */
public class HRPlanningProcessedHUT extends DbSyncableDao
{
    /**
     * Together with schd_group_id and start_date, this forms the key used by every by-key
     * statement and query.
     */
    protected String company_id;
    protected String schd_group_id;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRPlanningProcessedHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRPlanningProcessedHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "planning_processed_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Five: the four own columns plus sync_stamp, matching the select list and the offsets 0
        // to 4 in getDbValues.
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        // Its column order defines the positions getDbValues reads.
        return "select company_id, schd_group_id, start_date, end_date, sync_stamp from planning_processed_hut";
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
     * Not a column; nothing in this class fills it, so it is null unless package code sets it.
     */
    HRSchdGroupHUT schdGroupHUT;

    public String getCompanyId()
    {
        return company_id;
    }

    public String getSchdGroupId()
    {
        return schd_group_id;
    }

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    public HRSchdGroupHUT getSchdGroupHUT()
    {
        return schdGroupHUT;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // sync_stamp isn't read from JSON and keeps whatever value it held.
        company_id = json.optString("company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        schd_group_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 follow the column order of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err)
                .bind(start_date, 3, err)
                .bind(end_date, 4, err)
                .bind(sync_stamp, 5, err);
        // Returns true whatever happens; bind problems are left in err.
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the three key columns in the order of the where clause shared by the delete and
        // existence strings.
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err)
                .bind(start_date, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The set columns come first and the key follows: end_date at 1, sync_stamp at 2, then
        // start_date last at 5.
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(schd_group_id, 4, err)
                .bind(start_date, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0 here, while statement binds count from 1.
        query.setParameter(company_id, 0);
        query.setParameter(schd_group_id, 1);
        query.setParameter(start_date, 2);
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
        // A plain select starts with this row's columns, at offset 0.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // With another table's 7 columns ahead in a join, startPos is 7: company_id is read at 7
        // and sync_stamp at 11.
        company_id = query.getValue(startPos + 0, company_id);
        schd_group_id = query.getValue(startPos + 1, schd_group_id);
        start_date = query.getValue(startPos + 2, start_date);
        end_date = query.getValue(startPos + 3, end_date);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into planning_processed_hut(company_id, schd_group_id, start_date, end_date, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Unlike the insert, a row with the same key is replaced by the new values.
        return "replace into planning_processed_hut(company_id, schd_group_id, start_date, end_date, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Key columns can't change here; moving a row to another start date takes a delete and a
        // new insert.
        return "update planning_processed_hut set end_date = ?, sync_stamp = ? where company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from planning_processed_hut where company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields 0 or 1 for the key bound by bindStatementByPrimaryKey.
        return "select exists(select 1 from planning_processed_hut where company_id = ? and schd_group_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // The where placeholders follow the bindQueryByPrimaryKey order: company, group, start
        // date.
        return getSelectStringSTATIC() + " where company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        // No filter: every row of the table.
        return getSelectStringSTATIC();
    }
}
