/*
 * Implements the DbSyncableDao hooks for one row of job_orders_hut, keyed by company_id and
 * job_order_id, with description and sync_stamp as the other columns. A row is filled from a query
 * through getDbValues or from a web service JSON row through fromWebServiceValues. The getters
 * expose the key and the description. The select and insert column order, the bind positions and
 * the getDbValues offsets must agree with the four columns counted by getFieldCountSTATIC.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HUT.IHRJobOrderIdent;
import org.json.JSONException;

/**
 * A job order whose activities are planned.
 */
public class HRJobOrderHUT extends DbSyncableDao implements IHRJobOrderIdent
{
    /**
     * Key column, together with job_order_id below; both start as empty strings and stay that way
     * when absent from the JSON row.
     */
    protected String company_id;
    protected String job_order_id;
    protected String description;

    public HRJobOrderHUT()
    {
        // Starts every field at its empty value so that no string is null before a row is read.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRJobOrderHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "job_orders_hut";
    }

    public static int getFieldCountSTATIC()
    {
        // The four columns the select lists: the two key columns, description and sync_stamp.
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, job_order_id, description, sync_stamp from job_orders_hut";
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

    public String getJobOrderId()
    {
        return job_order_id;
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
        // Missing keys give empty strings; sync_stamp is not read and keeps its value.
        company_id = json.optString("company_id", "");
        job_order_id = json.optString("job_order_id", "");
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        job_order_id = "";
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 4 follow the insert and replace column lists.
        stm
                .bind(company_id, 1, err)
                .bind(job_order_id, 2, err)
                .bind(description, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // The key is bound at 1 and 2, in the order of the delete and existence where clauses.
        stm
                .bind(company_id, 1, err)
                .bind(job_order_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // description and sync_stamp fill the set clause at 1 and 2, then the key fills the where
        // clause at 3 and 4.
        stm
                .bind(description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(job_order_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters start at 0, in the where order of getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0);
        query.setParameter(job_order_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Nothing to bind: the full iterator has no where clause.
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
        // Offsets follow the select order; with startPos 3, description is read from column 5 and
        // sync_stamp from column 6.
        company_id = query.getValue(startPos + 0, company_id);
        job_order_id = query.getValue(startPos + 1, job_order_id);
        description = query.getValue(startPos + 2, description);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into job_orders_hut(company_id, job_order_id, description, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into job_orders_hut(company_id, job_order_id, description, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Changes only description and sync_stamp; the key picks the row.
        return "update job_orders_hut set description = ?, sync_stamp = ? where company_id = ? and job_order_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from job_orders_hut where company_id = ? and job_order_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from job_orders_hut where company_id = ? and job_order_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and job_order_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
