/*
 * Maps one row of safety_produnits, a production unit keyed by company_id and produnit_id, for the
 * inherited data-access code, which pairs each SQL string below with a bind method. Data comes
 * from a web-service JSON object or from a query result and is written back through insert,
 * replace, update or delete. An update rewrites only the description and sync_stamp, and the bind
 * order in each method must match the placeholders of its string.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A production unit of a company (table safety_produnits).
 */
public class HRSafetyProdUnit extends HRAuditDbSyncableDao
{
    /**
     * company_id and produnit_id together make up the key in every where clause.
     */
    protected String company_id;
    protected String produnit_id;
    protected String produnit_desc;

    public HRSafetyProdUnit()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSafetyProdUnit();
    }

    public static String getTableNameSTATIC()
    {
        return "safety_produnits";
    }

    public static int getFieldCountSTATIC()
    {
        // Four, one for each column of the select string.
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, produnit_id, produnit_desc, sync_stamp from safety_produnits";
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

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getProdunitId()
    {
        return produnit_id;
    }

    public void setProdunitId(String value)
    {
        this.produnit_id = value;
    }

    /**
     * No setter exists; within this class the description is set only by fromWebServiceValues,
     * getDbValues and emptyValues.
     */
    public String getProdunitDesc()
    {
        return produnit_desc;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // The two key fields and the description are taken by name, with an empty string for any
        // that is absent; sync_stamp is left unchanged.
        company_id = json.optString("company_id", "");
        produnit_id = json.optString("produnit_id", "");
        produnit_desc = json.optString("produnit_desc", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "produnits";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // This same object comes back while iterateOnSelf reports true, and null ends the loop.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        // Runs the base reset before clearing the three text fields to empty strings.
        super.emptyValues();
        company_id = "";
        produnit_id = "";
        produnit_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 4 follow the column list of both the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(produnit_id, 2, err)
                .bind(produnit_desc, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(produnit_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Set values first, then the key, as in the update string: produnit_desc at 1, sync_stamp
        // at 2, company_id at 3, produnit_id at 4.
        stm
                .bind(produnit_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(produnit_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based indexes for the two where placeholders that getSelectByPrimaryKeyString
        // appends.
        query.setParameter(company_id, 0);
        query.setParameter(produnit_id, 1);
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
        // Columns are read in select order from startPos; for example, startPos 4 takes company_id
        // from column 4 and sync_stamp from column 7.
        company_id = query.getValue(startPos + 0, company_id);
        produnit_id = query.getValue(startPos + 1, produnit_id);
        produnit_desc = query.getValue(startPos + 2, produnit_desc);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into safety_produnits(company_id, produnit_id, produnit_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into safety_produnits(company_id, produnit_id, produnit_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Only produnit_desc and sync_stamp are set; the key identifies the row and is never
        // rewritten.
        return "update safety_produnits set produnit_desc = ?, sync_stamp = ? where company_id = ? and produnit_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from safety_produnits where company_id = ? and produnit_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Returns a single true or false value.
        return "select exists(select 1 from safety_produnits where company_id = ? and produnit_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and produnit_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
