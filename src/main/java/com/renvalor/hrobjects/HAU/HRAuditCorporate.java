/*
 * Holds an audit_corporates row keyed by company_id and corporate_id, with a description and
 * sync_stamp, and fills it from the "corporates" array of a web service reply. The SQL strings and
 * the bind methods have to list the columns in the same order; each bind method matches one string
 * below. iterateForShow walks every row, as the full iterator has no where clause.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A corporate of a company in the audit module (table audit_corporates).
 */
public class HRAuditCorporate extends HRAuditDbSyncableDao
{
    protected String company_id;
    protected String corporate_id;
    protected String corporate_desc;

    public HRAuditCorporate()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRAuditCorporate();
    }

    public static String getTableNameSTATIC()
    {
        return "audit_corporates";
    }

    public static int getFieldCountSTATIC()
    {
        // The number of columns the select returns and getDbValues(query, startPos) reads,
        // sync_stamp included. A row read after this one in a join would start at startPos + 4.
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, corporate_id, corporate_desc, sync_stamp from audit_corporates";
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

    public String getCorporateId()
    {
        return corporate_id;
    }

    public void setCorporateId(String value)
    {
        this.corporate_id = value;
    }

    public String getCorporateDesc()
    {
        return corporate_desc;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // The key columns are read here as well. Any value missing from the JSON becomes an empty
        // string.
        company_id = json.optString("company_id", "");
        corporate_id = json.optString("corporate_id", "");
        corporate_desc = json.optString("corporate_desc", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "corporates";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // While iterateOnSelf succeeds this object holds the next row and is returned; at the end
        // or on error the result is null.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        corporate_id = "";
        corporate_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Indexes 1 to 4 follow the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(corporate_id, 2, err)
                .bind(corporate_desc, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the two keys for the where clause of the delete and existence strings.
        stm
                .bind(company_id, 1, err)
                .bind(corporate_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Follows the update string: corporate_desc and sync_stamp in the set clause, then the two
        // keys in the where clause.
        stm
                .bind(corporate_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(corporate_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are 0-based, unlike the 1-based statement binds above.
        query.setParameter(company_id, 0);
        query.setParameter(corporate_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Nothing to bind, as the full iterator string has no placeholders.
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
        // The offsets follow the column order of getSelectStringSTATIC, with sync_stamp at
        // startPos + 3.
        company_id = query.getValue(startPos + 0, company_id);
        corporate_id = query.getValue(startPos + 1, corporate_id);
        corporate_desc = query.getValue(startPos + 2, corporate_desc);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into audit_corporates(company_id, corporate_id, corporate_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into audit_corporates(company_id, corporate_id, corporate_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update audit_corporates set corporate_desc = ?, sync_stamp = ? where company_id = ? and corporate_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from audit_corporates where company_id = ? and corporate_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from audit_corporates where company_id = ? and corporate_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and corporate_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
