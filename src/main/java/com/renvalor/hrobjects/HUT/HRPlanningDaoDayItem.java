/*
 * Holds the columns shared by every per-day plan row and builds all of its SQL by splicing a
 * subclass's column list between item_date and sync_stamp. A subclass supplies the table name and
 * three hooks that must agree on the order of its columns: getPlanColumns for the SQL text,
 * bindPlanColumns for writes and getPlanValues for reads. Every key lookup, update, delete and
 * existence check matches row_uuid and is_planner together. The subject info and scheduling group
 * objects are attached from outside and are not columns.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import org.json.JSONException;

/**
 * A row planned for an employee on a day, as the planner drafts it (is_planner) or as it is published to the operator;
 * each kind of plan names its table and the ten columns between item_date and sync_stamp that say what is planned.
 */
public abstract class HRPlanningDaoDayItem extends DbSyncableDao
{
    protected String row_uuid;
    protected boolean is_planner;
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String schd_group_id;

    public static int getFieldCountSTATIC()
    {
        // Five leading shared columns, ten plan columns and sync_stamp make 16, which is also the
        // number of placeholders in the insert and replace strings.
        return 16;
    }

    /**
     * The plan's own columns, in their order after item_date.
     */
    protected abstract String getPlanColumns();

    /**
     * Binds the plan's own columns from pos on.
     */
    protected abstract void bindPlanColumns(DbStatement stm, int pos, errorInfo err);

    /**
     * Reads the plan's own columns from pos on.
     */
    protected abstract void getPlanValues(DbBaseQuery query, int pos);

    @Override
    public String getSelectString()
    {
        // The subclass list has to hold exactly ten columns, because the placeholder counts and
        // bind positions below assume 16 columns in all.
        return "select row_uuid, is_planner, company_id, emp_id, item_date, " + getPlanColumns() + ", sync_stamp from " + getTableName();
    }

    protected IHRSbjInfo sbjInfo;
    protected HRSchdGroupHUT schdGroupHUT;

    public String getRowUuid()
    {
        return row_uuid;
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public String getEmpId()
    {
        return emp_id;
    }

    public IHRDate getItemDate()
    {
        return item_date;
    }

    public IHRSbjInfo getSbjInfo()
    {
        return sbjInfo;
    }

    public HRSchdGroupHUT getSchdGroupHUT()
    {
        return schdGroupHUT;
    }

    public void setSbjInfo(IHRSbjInfo value)
    {
        sbjInfo = value;
    }

    public void setSchdGroupHUT(HRSchdGroupHUT value)
    {
        schdGroupHUT = value;
    }

    /**
     * Copies the columns of another row.
     */
    protected void copyFrom(HRPlanningDaoDayItem other)
    {
        // Only columns are copied; sbjInfo and schdGroupHUT keep the values this object already
        // had.
        row_uuid = other.row_uuid;
        is_planner = other.is_planner;
        company_id = other.company_id;
        emp_id = other.emp_id;
        item_date = other.item_date;
        schd_group_id = other.schd_group_id;
        sync_stamp = other.sync_stamp;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        row_uuid = json.optString("row_uuid", "");
        // An absent flag reads as false, so a JSON row without is_planner is treated as not being
        // a planner draft.
        is_planner = json.optBoolean("is_planner", false);
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        item_date = json.getHRDate("item_date");
        // schd_group_id is read here, but its column position comes from the subclass's
        // getPlanColumns.
        schd_group_id = json.optString("schd_group_id", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        row_uuid = "";
        is_planner = false;
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        schd_group_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uuid, 1, err)
                .bind(is_planner, 2, err)
                .bind(company_id, 3, err)
                .bind(emp_id, 4, err)
                .bind(item_date, 5, err);
        // Plan columns take positions 6 to 15, leaving 16 for sync_stamp.
        bindPlanColumns(stm, 6, err);
        stm.bind(sync_stamp, 16, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uuid, 1, err)
                .bind(is_planner, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err);
        // Order follows the update string: three shared columns at 1 to 3, plan columns at 4 to
        // 13, sync_stamp at 14, then the two where-clause columns at 15 and 16.
        bindPlanColumns(stm, 4, err);
        stm
                .bind(sync_stamp, 14, err)
                .bind(row_uuid, 15, err)
                .bind(is_planner, 16, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are 0-based, while the statement binds start at 1.
        query.setParameter(row_uuid, 0);
        query.setParameter(is_planner, 1);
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
        row_uuid = query.getValue(startPos + 0, row_uuid);
        is_planner = query.getValue(startPos + 1, is_planner);
        company_id = query.getValue(startPos + 2, company_id);
        emp_id = query.getValue(startPos + 3, emp_id);
        item_date = query.getValue(startPos + 4, item_date);
        // Example: with startPos 0 the plan values occupy offsets 5 to 14 and sync_stamp 15; with
        // startPos 7 they occupy 12 to 21 and sync_stamp 22.
        getPlanValues(query, startPos + 5);
        sync_stamp = query.getValue(startPos + 15, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + "(row_uuid, is_planner, company_id, emp_id, item_date, " + getPlanColumns() + ", sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + "(row_uuid, is_planner, company_id, emp_id, item_date, " + getPlanColumns() + ", sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Each comma in the plan list becomes " = ?," and a final " = ?" closes the last name, so
        // "a, b" turns into "a = ?, b = ?", giving ten set placeholders between item_date and
        // sync_stamp.
        return "update " + getTableName() + " set company_id = ?, emp_id = ?, item_date = ?, " + getPlanColumns().replace(",", " = ?,") + " = ?, sync_stamp = ? where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where row_uuid = ? and is_planner = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where row_uuid = ? and is_planner = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
