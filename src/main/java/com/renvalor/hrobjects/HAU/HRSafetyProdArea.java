/*
 * Maps one row of safety_prodareas, a production area keyed by company_id and prodarea_id, for the
 * inherited data-access code, which runs the SQL strings below and calls the matching bind
 * methods. Values come from a web-service JSON object or from a query result and leave through
 * insert, replace, update or delete statements. The description is the only column besides
 * sync_stamp that an update changes, and every bind method must follow the placeholder order of
 * its paired string.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A production area of a company (table safety_prodareas).
 */
public class HRSafetyProdArea extends HRAuditDbSyncableDao
{
    /**
     * company_id and prodarea_id together form the key used by every where clause here.
     */
    protected String company_id;
    protected String prodarea_id;
    protected String prodarea_desc;

    public HRSafetyProdArea()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSafetyProdArea();
    }

    public static String getTableNameSTATIC()
    {
        return "safety_prodareas";
    }

    public static int getFieldCountSTATIC()
    {
        // Four, matching the columns of the select string.
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, prodarea_id, prodarea_desc, sync_stamp from safety_prodareas";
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

    public String getProdareaId()
    {
        return prodarea_id;
    }

    public void setProdareaId(String value)
    {
        this.prodarea_id = value;
    }

    /**
     * There is no setter; within this class the description is assigned only by
     * fromWebServiceValues, getDbValues and emptyValues.
     */
    public String getProdareaDesc()
    {
        return prodarea_desc;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Both key fields and the description are read; a missing name becomes an empty string,
        // and sync_stamp keeps its earlier value.
        company_id = json.optString("company_id", "");
        prodarea_id = json.optString("prodarea_id", "");
        prodarea_desc = json.optString("prodarea_desc", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "prodareas";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Gives back this same object while iterateOnSelf reports true, and null after that.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        // The base reset comes first, then the three text fields become empty strings.
        super.emptyValues();
        company_id = "";
        prodarea_id = "";
        prodarea_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 4 follow the column list shared by the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(prodarea_id, 2, err)
                .bind(prodarea_desc, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(prodarea_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The two set values come first and the key last, matching the update string; for example,
        // prodarea_desc is at 1 and prodarea_id at 4.
        stm
                .bind(prodarea_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(prodarea_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based, unlike the one-based statement positions; fills the two placeholders that
        // getSelectByPrimaryKeyString adds.
        query.setParameter(company_id, 0);
        query.setParameter(prodarea_id, 1);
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
        // With startPos 0 the four values come from columns 0 to 3 in select order; a join passes
        // the number of columns placed before them.
        company_id = query.getValue(startPos + 0, company_id);
        prodarea_id = query.getValue(startPos + 1, prodarea_id);
        prodarea_desc = query.getValue(startPos + 2, prodarea_desc);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into safety_prodareas(company_id, prodarea_id, prodarea_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into safety_prodareas(company_id, prodarea_id, prodarea_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The key columns sit only in the where clause, so moving a row to a new company_id or
        // prodarea_id needs a delete and a new insert.
        return "update safety_prodareas set prodarea_desc = ?, sync_stamp = ? where company_id = ? and prodarea_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from safety_prodareas where company_id = ? and prodarea_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Returns one true or false value for the two bound key parts.
        return "select exists(select 1 from safety_prodareas where company_id = ? and prodarea_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and prodarea_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
