/*
 * Maps one row of audit_link_reptype_subtype onto the base DAO's statement hooks: a reporting type
 * id paired with a reporting subtype id, plus the inherited sync_stamp. The two ids together form
 * the key, so every key-based statement (update, delete, existence, select by key) filters on
 * both, and an update can change only sync_stamp. Values arrive from a web-service JSON row
 * through fromWebServiceValues or from a query through getDbValues. The bind methods then feed
 * them to the SQL strings in placeholder order.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * The subtypes of a reporting type (table audit_link_reptype_subtype).
 */
public class HRAuditLinkRepTypeSubType extends HRAuditDbSyncableDao
{
    protected String reporting_type_id;
    protected String reporting_subtype_id;

    public HRAuditLinkRepTypeSubType()
    {
        // Sets both ids to empty strings and resets the inherited state through super.emptyValues,
        // so a new instance never holds null ids.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRAuditLinkRepTypeSubType();
    }

    public static String getTableNameSTATIC()
    {
        return "audit_link_reptype_subtype";
    }

    public static int getFieldCountSTATIC()
    {
        // Matches the three columns that getDbValues reads, from startPos to startPos + 2, and the
        // three placeholders of the insert and replace strings.
        return 3;
    }

    public static String getSelectStringSTATIC()
    {
        return "select reporting_type_id, reporting_subtype_id, sync_stamp from audit_link_reptype_subtype";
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

    public String getReportingTypeId()
    {
        return reporting_type_id;
    }

    public void setReportingTypeId(String value)
    {
        this.reporting_type_id = value;
    }

    public String getReportingSubtypeId()
    {
        return reporting_subtype_id;
    }

    public void setReportingSubtypeId(String value)
    {
        this.reporting_subtype_id = value;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // A missing key gives an empty string instead of an exception, so an incomplete row still
        // loads; sync_stamp is left as it was.
        reporting_type_id = json.optString("reporting_type_id", "");
        reporting_subtype_id = json.optString("reporting_subtype_id", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "link_reptype_subtype";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Hands back this same instance as the current row while iterateOnSelf succeeds, and null
        // once it returns false.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        reporting_type_id = "";
        reporting_subtype_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Placeholders 1 to 3 follow the column list of the insert and replace strings. The method
        // returns true whatever happens, and any problem is left to err.
        stm
                .bind(reporting_type_id, 1, err)
                .bind(reporting_subtype_id, 2, err)
                .bind(sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the key in the order of the where clauses of the delete and existence statements.
        stm
                .bind(reporting_type_id, 1, err)
                .bind(reporting_subtype_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // sync_stamp comes first because getUpdateString sets it before the two key conditions.
        // Reordering these binds would write an id into sync_stamp.
        stm
                .bind(sync_stamp, 1, err)
                .bind(reporting_type_id, 2, err)
                .bind(reporting_subtype_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters are zero-based, unlike the one-based statement binds, and follow the
        // order of getSelectByPrimaryKeyString.
        query.setParameter(reporting_type_id, 0);
        query.setParameter(reporting_subtype_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator statement has no placeholders, so nothing is bound.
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
        // Positions are relative: with startPos 5 the ids come from columns 5 and 6 and sync_stamp
        // from 7. The current field values are passed as the defaults to getValue.
        reporting_type_id = query.getValue(startPos + 0, reporting_type_id);
        reporting_subtype_id = query.getValue(startPos + 1, reporting_subtype_id);
        sync_stamp = query.getValue(startPos + 2, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into audit_link_reptype_subtype(reporting_type_id, reporting_subtype_id, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into audit_link_reptype_subtype(reporting_type_id, reporting_subtype_id, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update audit_link_reptype_subtype set sync_stamp = ? where reporting_type_id = ? and reporting_subtype_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from audit_link_reptype_subtype where reporting_type_id = ? and reporting_subtype_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from audit_link_reptype_subtype where reporting_type_id = ? and reporting_subtype_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the two-key filter to the shared select, so the row comes back in the column
        // layout that getDbValues expects.
        return getSelectStringSTATIC() + " where reporting_type_id = ? and reporting_subtype_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
