/*
 * Implements the DbSyncableDao hooks for one row of activity_schd_groups_hut, which links an
 * activity (company_id, job_order_id, activity_id) to a group (schd_group_company_id,
 * schd_group_id). All five of these columns form the key, so the only column an update can change
 * is sync_stamp. Moving a link to another group therefore takes a delete plus an insert under the
 * new key. A row is filled from a query by getDbValues or from a web service JSON row by
 * fromWebServiceValues. The column order in the select and insert strings, the bind positions and
 * the getDbValues offsets must stay in step with getFieldCountSTATIC.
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
 * The link of an activity to a scheduling group that plans it.
 */
public class HRActivitySchdGroupHUT extends DbSyncableDao
{
    /**
     * Together, the five string columns are the key; emptyValues sets each to the empty string,
     * and so does the JSON reader when a key is absent.
     */
    protected String company_id;
    protected String job_order_id;
    protected String activity_id;
    protected String schd_group_company_id;
    protected String schd_group_id;

    public HRActivitySchdGroupHUT()
    {
        // Starts every field at its empty value so that no string is null before a row is read.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRActivitySchdGroupHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "activity_schd_groups_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the five key columns plus sync_stamp: the six columns that the select string
        // lists and getDbValues reads.
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, job_order_id, activity_id, schd_group_company_id, schd_group_id, sync_stamp from activity_schd_groups_hut";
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
        // Each missing key becomes the empty string; sync_stamp is left as it was.
        company_id = json.optString("company_id", "");
        job_order_id = json.optString("job_order_id", "");
        activity_id = json.optString("activity_id", "");
        schd_group_company_id = json.optString("schd_group_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        job_order_id = "";
        activity_id = "";
        schd_group_company_id = "";
        schd_group_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 6 match the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(activity_id, 3, err)
                .bind(schd_group_company_id, 4, err)
                .bind(schd_group_id, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // All five columns are bound because the delete and existence where clauses test every one
        // of them.
        stm
                .bind(company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(activity_id, 3, err)
                .bind(schd_group_company_id, 4, err)
                .bind(schd_group_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // sync_stamp goes first because it is the only assignment in getUpdateString; the five key
        // columns follow at 2 to 6 for its where clause.
        stm
                .bind(sync_stamp, 1, err)
                .bind(company_id, 2, err)
                .bind(job_order_id, 3, err)
                .bind(activity_id, 4, err)
                .bind(schd_group_company_id, 5, err)
                .bind(schd_group_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based positions 0 to 4, in the order of the where clause of
        // getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(job_order_id, 1);
        query.setParameter(activity_id, 2);
        query.setParameter(schd_group_company_id, 3);
        query.setParameter(schd_group_id, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // No parameters: the full iterator is the plain select with no where clause.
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
        // Reads six consecutive columns from startPos; if this row followed an eight-column
        // activities row in a join, startPos 8 would put schd_group_id at column 12 and sync_stamp
        // at column 13.
        company_id = query.getValue(startPos + 0, company_id);
        job_order_id = query.getValue(startPos + 1, job_order_id);
        activity_id = query.getValue(startPos + 2, activity_id);
        schd_group_company_id = query.getValue(startPos + 3, schd_group_company_id);
        schd_group_id = query.getValue(startPos + 4, schd_group_id);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into activity_schd_groups_hut(company_id, job_order_id, activity_id, schd_group_company_id, schd_group_id, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into activity_schd_groups_hut(company_id, job_order_id, activity_id, schd_group_company_id, schd_group_id, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Leaves the key untouched and rewrites only sync_stamp for the row that the five key
        // values select.
        return "update activity_schd_groups_hut set sync_stamp = ? where company_id = ? and job_order_id = ? and activity_id = ? and schd_group_company_id = ? and schd_group_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from activity_schd_groups_hut where company_id = ? and job_order_id = ? and activity_id = ? and schd_group_company_id = ? and schd_group_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from activity_schd_groups_hut where company_id = ? and job_order_id = ? and activity_id = ? and schd_group_company_id = ? and schd_group_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // The five-column key filter keeps the select's column order intact for getDbValues.
        return getSelectStringSTATIC() + " where company_id = ? and job_order_id = ? and activity_id = ? and schd_group_company_id = ? and schd_group_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
