/*
 * Persists planning_published_hut rows, one per company, scheduling group and start date. Each row
 * holds a published flag and a pending flag for each target 0, 1 and 2, plus the outcome text,
 * warning and error flags, and the base class's local_modified, server_crc and sync_stamp. Targets
 * are picked by an int; any value other than 0 or 1 selects target 2. The select, insert, replace,
 * bindAllColumns and getDbValues share one 16-column order, while the update binds its set columns
 * first and the key last.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * The publication of a scheduling group's plan for a period: for each target (0 the operators, 1 attendance, 2 timesheet) whether it is published and whether the planner asked to publish it, with the outcome of the last publication.
 */
public class HRPlanningPublishedHUT extends DbBidirectionalDao
{
    /**
     * Together with schd_group_id and start_date, this forms the key for every by-key statement
     * and query.
     */
    protected String company_id;
    protected String schd_group_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    /**
     * The published and pending flags are indexed by the suffix, which getPublishedStatus and
     * getPublishedPending map from their target argument.
     */
    protected boolean published_0;
    protected boolean published_1;
    protected boolean published_2;
    protected boolean pending_0;
    protected boolean pending_1;
    protected boolean pending_2;
    protected String infos;
    protected boolean has_warnings;
    protected boolean has_errors;
    /**
     * Not a column; nothing in this class fills it.
     */
    HRSchdGroupHUT schdGroupHUT;

    public HRPlanningPublishedHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRPlanningPublishedHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "planning_published_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Sixteen: the thirteen own columns plus local_modified, server_crc and sync_stamp.
        return 16;
    }

    public static String getSelectStringSTATIC()
    {
        // Its column order defines the offsets getDbValues reads, 0 to 15.
        return "select company_id, schd_group_id, start_date, end_date, published_0, published_1, published_2, pending_0, pending_1, pending_2, infos, has_warnings, has_errors, local_modified, server_crc, sync_stamp from planning_published_hut";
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

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public void setSchdGroupId(String value)
    {
        this.schd_group_id = value;
    }

    /**
     * The key setters change which row the by-key statements and queries address; end_date has no
     * setter here and comes only from JSON or the database.
     */
    public void setStartDate(IHRDate value)
    {
        this.start_date = value;
    }

    public IHRDateRange getDateRange()
    {
        // A new range is built on each call from the current dates, so both are zero on an empty
        // row.
        return new HRDateRange(start_date, end_date);
    }

    /**
     * Whether the planner asked to publish the plan to the target (0 the operators, 1 attendance,
     * 2 timesheet).
     */
    public boolean getPublishedPending(int target)
    {
        // Only 0 and 1 are tested: target 2, and equally 5 or -1, returns pending_2.
        return target == 0 ? pending_0 : target == 1 ? pending_1 : pending_2;
    }

    public void setPublishedPending(int target, boolean pending)
    {
        // Uses the same mapping as the getter: any target other than 0 or 1 writes pending_2.
        if (target == 0)
            pending_0 = pending;
        else if (target == 1)
            pending_1 = pending;
        else
            pending_2 = pending;
    }

    /**
     * Whether the plan is published to the target (0 the operators, 1 attendance, 2 timesheet).
     */
    public boolean getPublishedStatus(int target)
    {
        // Any target other than 0 or 1 reads published_2.
        return target == 0 ? published_0 : target == 1 ? published_1 : published_2;
    }

    public void setPublishedStatus(int target, boolean published)
    {
        // Any target other than 0 or 1 writes published_2.
        if (target == 0)
            published_0 = published;
        else if (target == 1)
            published_1 = published;
        else
            published_2 = published;
    }

    public String getInfos()
    {
        return infos;
    }

    public void setInfos(String infos)
    {
        this.infos = infos;
    }

    public boolean getHasErrors()
    {
        return has_errors;
    }

    public void setHasErrors(boolean has_errors)
    {
        this.has_errors = has_errors;
    }

    public void setHasWarnings(boolean has_warnings)
    {
        this.has_warnings = has_warnings;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Absent keys give "" or false; local_modified, server_crc and sync_stamp aren't read from
        // JSON and keep their values.
        company_id = json.optString("company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
        published_0 = json.optBoolean("published_0", false);
        published_1 = json.optBoolean("published_1", false);
        published_2 = json.optBoolean("published_2", false);
        pending_0 = json.optBoolean("pending_0", false);
        pending_1 = json.optBoolean("pending_1", false);
        pending_2 = json.optBoolean("pending_2", false);
        infos = json.optString("infos", "");
        has_warnings = json.optBoolean("has_warnings", false);
        has_errors = json.optBoolean("has_errors", false);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        schd_group_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        published_0 = false;
        published_1 = false;
        published_2 = false;
        pending_0 = false;
        pending_1 = false;
        pending_2 = false;
        infos = "";
        has_warnings = false;
        has_errors = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 16 follow the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(schd_group_id, 2, err)
                .bind(start_date, 3, err)
                .bind(end_date, 4, err)
                .bind(published_0, 5, err)
                .bind(published_1, 6, err)
                .bind(published_2, 7, err)
                .bind(pending_0, 8, err)
                .bind(pending_1, 9, err)
                .bind(pending_2, 10, err)
                .bind(infos, 11, err)
                .bind(has_warnings, 12, err)
                .bind(has_errors, 13, err)
                .bind(local_modified, 14, err)
                .bind(server_crc, 15, err)
                .bind(sync_stamp, 16, err);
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
        // The thirteen set columns take positions 1 to 13 and the key takes 14 to 16, as in
        // getUpdateString.
        stm
                .bind(end_date, 1, err)
                .bind(published_0, 2, err)
                .bind(published_1, 3, err)
                .bind(published_2, 4, err)
                .bind(pending_0, 5, err)
                .bind(pending_1, 6, err)
                .bind(pending_2, 7, err)
                .bind(infos, 8, err)
                .bind(has_warnings, 9, err)
                .bind(has_errors, 10, err)
                .bind(local_modified, 11, err)
                .bind(server_crc, 12, err)
                .bind(sync_stamp, 13, err)
                .bind(company_id, 14, err)
                .bind(schd_group_id, 15, err)
                .bind(start_date, 16, err);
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
        // The full iterator has no where clause, so there is nothing to bind.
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
        // With 5 columns of another table ahead in a join, startPos is 5: company_id is read at 5
        // and sync_stamp at 20.
        company_id = query.getValue(startPos + 0, company_id);
        schd_group_id = query.getValue(startPos + 1, schd_group_id);
        // The two dates pass HRDate.zero() as the second argument, where the other columns pass
        // their current field.
        start_date = query.getValue(startPos + 2, HRDate.zero());
        end_date = query.getValue(startPos + 3, HRDate.zero());
        published_0 = query.getValue(startPos + 4, published_0);
        published_1 = query.getValue(startPos + 5, published_1);
        published_2 = query.getValue(startPos + 6, published_2);
        pending_0 = query.getValue(startPos + 7, pending_0);
        pending_1 = query.getValue(startPos + 8, pending_1);
        pending_2 = query.getValue(startPos + 9, pending_2);
        infos = query.getValue(startPos + 10, infos);
        has_warnings = query.getValue(startPos + 11, has_warnings);
        has_errors = query.getValue(startPos + 12, has_errors);
        // The base class's sync columns come last, at offsets 13 to 15.
        local_modified = query.getValue(startPos + 13, local_modified);
        server_crc = query.getValue(startPos + 14, server_crc);
        sync_stamp = query.getValue(startPos + 15, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into planning_published_hut(company_id, schd_group_id, start_date, end_date, published_0, published_1, published_2, pending_0, pending_1, pending_2, infos, has_warnings, has_errors, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Unlike the insert, a row with the same key is replaced by the new values.
        return "replace into planning_published_hut(company_id, schd_group_id, start_date, end_date, published_0, published_1, published_2, pending_0, pending_1, pending_2, infos, has_warnings, has_errors, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Key columns can't change here; a new start date takes a delete and a new insert.
        return "update planning_published_hut set end_date = ?, published_0 = ?, published_1 = ?, published_2 = ?, pending_0 = ?, pending_1 = ?, pending_2 = ?, infos = ?, has_warnings = ?, has_errors = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from planning_published_hut where company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields 0 or 1 for the key bound by bindStatementByPrimaryKey.
        return "select exists(select 1 from planning_published_hut where company_id = ? and schd_group_id = ? and start_date = ? limit 1)";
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
