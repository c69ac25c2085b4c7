/*
 * Holds an audit_link_reptype_model row linking a reporting type to a model named by its webapp,
 * company and id, with sync_stamp, and fills it from the "link_reptype_model" array of a web
 * service reply. The code treats reporting_type_id alone as the key: update, delete, existence and
 * select by key all match on it only. The SQL strings and the bind methods have to agree on column
 * order. iterateForShow walks every row, as the full iterator has no where clause.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * The audit model whose form a reporting type is filled with (table audit_link_reptype_model).
 */
public class HRAuditLinkRepTypeModel extends HRAuditDbSyncableDao
{
    protected String reporting_type_id;
    protected String model_webapp_id;
    protected String model_company_id;
    protected String model_id;

    public HRAuditLinkRepTypeModel()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRAuditLinkRepTypeModel();
    }

    public static String getTableNameSTATIC()
    {
        return "audit_link_reptype_model";
    }

    public static int getFieldCountSTATIC()
    {
        // The column count of the select, including sync_stamp. A row read after this one in a
        // join would start at startPos + 5.
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select reporting_type_id, model_webapp_id, model_company_id, model_id, sync_stamp from audit_link_reptype_model";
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

    public String getModelWebappId()
    {
        return model_webapp_id;
    }

    public String getModelCompanyId()
    {
        return model_company_id;
    }

    public String getModelId()
    {
        return model_id;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // reporting_type_id is the key and is read along with the model columns. Any value missing
        // from the JSON becomes an empty string.
        reporting_type_id = json.optString("reporting_type_id", "");
        model_webapp_id = json.optString("model_webapp_id", "");
        model_company_id = json.optString("model_company_id", "");
        model_id = json.optString("model_id", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "link_reptype_model";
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
        reporting_type_id = "";
        model_webapp_id = "";
        model_company_id = "";
        model_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Indexes 1 to 5 follow the column list of the insert and replace strings.
        stm
                .bind(reporting_type_id, 1, err)
                .bind(model_webapp_id, 2, err)
                .bind(model_company_id, 3, err)
                .bind(model_id, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Only reporting_type_id is bound, since the delete and existence strings match on it
        // alone.
        stm
                .bind(reporting_type_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Follows the update string: the three model columns and sync_stamp at 1 to 4 in the set
        // clause, and the key last at 5.
        stm
                .bind(model_webapp_id, 1, err)
                .bind(model_company_id, 2, err)
                .bind(model_id, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(reporting_type_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameter 0 is the single key placeholder of the select by key.
        query.setParameter(reporting_type_id, 0);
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
        // The offsets follow getSelectStringSTATIC, with sync_stamp at startPos + 4.
        reporting_type_id = query.getValue(startPos + 0, reporting_type_id);
        model_webapp_id = query.getValue(startPos + 1, model_webapp_id);
        model_company_id = query.getValue(startPos + 2, model_company_id);
        model_id = query.getValue(startPos + 3, model_id);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into audit_link_reptype_model(reporting_type_id, model_webapp_id, model_company_id, model_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into audit_link_reptype_model(reporting_type_id, model_webapp_id, model_company_id, model_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // Rewrites the model a reporting type points to, keeping reporting_type_id as the row
        // identity.
        return "update audit_link_reptype_model set model_webapp_id = ?, model_company_id = ?, model_id = ?, sync_stamp = ? where reporting_type_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        // Removes the link of a reporting type, whatever model it names.
        return "delete from audit_link_reptype_model where reporting_type_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from audit_link_reptype_model where reporting_type_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where reporting_type_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
