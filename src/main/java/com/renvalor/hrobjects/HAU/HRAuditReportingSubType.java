/*
 * Maps audit_reporting_subtypes rows onto the base DAO's statement hooks: a subtype id with its
 * description, plus sync_stamp. The subtype id alone is the key, and an update rewrites only the
 * description and sync_stamp. Values come from web-service JSON through fromWebServiceValues or
 * from a query through getDbValues. The bind methods feed them to the SQL strings in placeholder
 * order.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A subtype of safety reportings (table audit_reporting_subtypes).
 */
public class HRAuditReportingSubType extends HRAuditDbSyncableDao
{
    protected String reporting_subtype_id;
    protected String reporting_subtype_desc;

    public HRAuditReportingSubType()
    {
        // Starts every field at an empty string or the reset inherited state rather than null.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRAuditReportingSubType();
    }

    public static String getTableNameSTATIC()
    {
        return "audit_reporting_subtypes";
    }

    public static int getFieldCountSTATIC()
    {
        // Matches the three columns read by getDbValues and the three placeholders of the insert
        // and replace strings.
        return 3;
    }

    public static String getSelectStringSTATIC()
    {
        return "select reporting_subtype_id, reporting_subtype_desc, sync_stamp from audit_reporting_subtypes";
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

    public String getReportingSubtypeId()
    {
        return reporting_subtype_id;
    }

    public void setReportingSubtypeId(String value)
    {
        this.reporting_subtype_id = value;
    }

    public String getReportingSubtypeDesc()
    {
        return reporting_subtype_desc;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A missing key becomes an empty string instead of an exception; sync_stamp is left
        // untouched.
        reporting_subtype_id = json.optString("reporting_subtype_id", "");
        reporting_subtype_desc = json.optString("reporting_subtype_desc", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "reporting_subtypes";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Returns this same instance as the current row while iterateOnSelf succeeds, and null
        // once it returns false.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        reporting_subtype_id = "";
        reporting_subtype_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Follows the column list of the insert and replace strings. The method returns true
        // whatever happens, and problems are left to err.
        stm
                .bind(reporting_subtype_id, 1, err)
                .bind(reporting_subtype_desc, 2, err)
                .bind(sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // The single key column fills the only placeholder of the delete and existence statements.
        stm
                .bind(reporting_subtype_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The description and sync_stamp fill the set list first and the id goes last for the
        // where clause. Swapping them would write the id into the description.
        stm
                .bind(reporting_subtype_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(reporting_subtype_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based, unlike the one-based statement binds.
        query.setParameter(reporting_subtype_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator has no placeholders, so nothing is bound.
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
        // Offsets are relative: with startPos 2 the id is read from column 2, the description from
        // 3 and sync_stamp from 4.
        reporting_subtype_id = query.getValue(startPos + 0, reporting_subtype_id);
        reporting_subtype_desc = query.getValue(startPos + 1, reporting_subtype_desc);
        sync_stamp = query.getValue(startPos + 2, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into audit_reporting_subtypes(reporting_subtype_id, reporting_subtype_desc, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into audit_reporting_subtypes(reporting_subtype_id, reporting_subtype_desc, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update audit_reporting_subtypes set reporting_subtype_desc = ?, sync_stamp = ? where reporting_subtype_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from audit_reporting_subtypes where reporting_subtype_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from audit_reporting_subtypes where reporting_subtype_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Adds the key filter to the shared select, keeping the layout that getDbValues reads.
        return getSelectStringSTATIC() + " where reporting_subtype_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
