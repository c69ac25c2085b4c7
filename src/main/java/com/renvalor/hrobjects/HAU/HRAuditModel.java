/*
 * Maps audit_models rows, keyed by web app id, company id and model id, onto the base DAO's
 * statement hooks, and exposes the stored payload text parsed as JSON. Rows load from web-service
 * JSON or from query results, and the bind methods then feed them to the insert, replace, update
 * and delete strings in placeholder order. An update rewrites every non-key column plus sync_stamp
 * and binds the three key values last to fill the where clause. The two getPayloadJSON forms
 * differ on bad input: one falls back to an empty object, the other reports through err and
 * returns null.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * An audit model (table audit_models): the survey form, as JSON in payload, that rules and reportings are filled with.
 */
public class HRAuditModel extends HRAuditDbSyncableDao
{
    protected String model_webapp_id;
    protected String model_company_id;
    protected String model_id;
    protected String model_desc;
    protected boolean canceled;
    /**
     * getDbValues passes HRDate.zero() as the default for this column rather than the current
     * value, unlike every other column.
     */
    protected IHRDate end_date;
    /**
     * Raw form text. getPayloadJSON parses it again on every call, and nothing is cached.
     */
    protected String payload;
    protected String payload_path;

    public HRAuditModel()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRAuditModel();
    }

    public static String getTableNameSTATIC()
    {
        return "audit_models";
    }

    /**
     * Must equal the nine columns of getSelectStringSTATIC, the nine placeholders of the insert
     * and replace strings, and the offsets 0 to 8 read by getDbValues.
     */
    public static int getFieldCount()
    {
        return 9;
    }

    public static String getSelectStringSTATIC()
    {
        return "select model_webapp_id, model_company_id, model_id, model_desc, canceled, end_date, payload, payload_path, sync_stamp from audit_models";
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

    public String getModelWebappId()
    {
        return model_webapp_id;
    }

    public void setModelWebappId(String value)
    {
        this.model_webapp_id = value;
    }

    public String getModelCompanyId()
    {
        return model_company_id;
    }

    public void setModelCompanyId(String value)
    {
        this.model_company_id = value;
    }

    public String getModelId()
    {
        return model_id;
    }

    public void setModelId(String value)
    {
        this.model_id = value;
    }

    public String getModelDesc()
    {
        return model_desc;
    }

    public boolean getCanceled()
    {
        return canceled;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    public String getPayload()
    {
        return payload;
    }

    public String getPayloadPath()
    {
        return payload_path;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        model_webapp_id = json.optString("model_webapp_id", "");
        model_company_id = json.optString("model_company_id", "");
        model_id = json.optString("model_id", "");
        model_desc = json.optString("model_desc", "");
        // A missing canceled key means false. end_date goes through getHRDate instead of an opt
        // method, so its handling of a missing key is decided by JSONObjectExt.
        canceled = json.optBoolean("canceled", false);
        end_date = json.getHRDate("end_date");
        payload = json.optString("payload", "");
        payload_path = json.optString("payload_path", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "models";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        model_webapp_id = "";
        model_company_id = "";
        model_id = "";
        model_desc = "";
        canceled = false;
        // A zero date rather than null, so getEndDate has an object to return on a new instance.
        end_date = HRDate.zero();
        payload = "";
        payload_path = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Binds in the column order of the insert and replace strings; canceled and end_date go
        // through the bind overloads for their own types.
        stm
                .bind(model_webapp_id, 1, err)
                .bind(model_company_id, 2, err)
                .bind(model_id, 3, err)
                .bind(model_desc, 4, err)
                .bind(canceled, 5, err)
                .bind(end_date, 6, err)
                .bind(payload, 7, err)
                .bind(payload_path, 8, err)
                .bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // The key in the order of the where clauses of the delete and existence statements.
        stm
                .bind(model_webapp_id, 1, err)
                .bind(model_company_id, 2, err)
                .bind(model_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The six set-list values take 1 to 6 and the key takes 7 to 9 for the where clause.
        // Moving a key bind ahead of sync_stamp would shift every value after it into the wrong
        // column.
        stm
                .bind(model_desc, 1, err)
                .bind(canceled, 2, err)
                .bind(end_date, 3, err)
                .bind(payload, 4, err)
                .bind(payload_path, 5, err)
                .bind(sync_stamp, 6, err)
                .bind(model_webapp_id, 7, err)
                .bind(model_company_id, 8, err)
                .bind(model_id, 9, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based parameters, in the order of getSelectByPrimaryKeyString.
        query.setParameter(model_webapp_id, 0);
        query.setParameter(model_company_id, 1);
        query.setParameter(model_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // No placeholders in the full iterator, so nothing is bound.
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
        // Offsets are relative to startPos: with startPos 3 the key comes from columns 3 to 5,
        // payload from 9 and sync_stamp from 11.
        model_webapp_id = query.getValue(startPos + 0, model_webapp_id);
        model_company_id = query.getValue(startPos + 1, model_company_id);
        model_id = query.getValue(startPos + 2, model_id);
        model_desc = query.getValue(startPos + 3, model_desc);
        canceled = query.getValue(startPos + 4, canceled);
        end_date = query.getValue(startPos + 5, HRDate.zero());
        payload = query.getValue(startPos + 6, payload);
        payload_path = query.getValue(startPos + 7, payload_path);
        sync_stamp = query.getValue(startPos + 8, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into audit_models(model_webapp_id, model_company_id, model_id, model_desc, canceled, end_date, payload, payload_path, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into audit_models(model_webapp_id, model_company_id, model_id, model_desc, canceled, end_date, payload, payload_path, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update audit_models set model_desc = ?, canceled = ?, end_date = ?, payload = ?, payload_path = ?, sync_stamp = ? where model_webapp_id = ? and model_company_id = ? and model_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from audit_models where model_webapp_id = ? and model_company_id = ? and model_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from audit_models where model_webapp_id = ? and model_company_id = ? and model_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the three-key filter to the shared select, so getDbValues reads the same layout.
        return getSelectStringSTATIC() + " where model_webapp_id = ? and model_company_id = ? and model_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
    /**
     * The model's form; an empty object when the payload is empty or not JSON.
     */
    public JSONObjectExt getPayloadJSON()
    {
        try
        {
            // A null or empty payload skips the parser entirely. Malformed text lands in the catch
            // and also yields an empty object, so a caller cannot tell an empty form from a broken
            // one.
            return payload == null || payload.isEmpty() ? new JSONObjectExt() : new JSONObjectExt(payload);
        }
        catch (JSONException e)
        {
            return new JSONObjectExt();
        }
    }

    /**
     * The model's form; null, with the error in err, when the payload is empty or not JSON.
     */
    public JSONObjectExt getPayloadJSON(errorInfo err)
    {
        try
        {
            // There is no empty-payload guard here, so empty text goes straight to the parser. The
            // catch below takes every Exception, not only JSONException.
            return new JSONObjectExt(payload);
        }
        catch (Exception e)
        {
            err.addError(e);
            return null;
        }
    }

    public String getFilterTarget()
    {
        // Filters match against the model's description, not its ids.
        return model_desc;
    }
}
