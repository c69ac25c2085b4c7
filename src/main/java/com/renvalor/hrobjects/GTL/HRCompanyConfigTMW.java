package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import org.json.JSONException;

/**
 * The teamwork settings of a company (table company_config_tmw).
 */
public class HRCompanyConfigTMW extends DbSyncableDao
{
    protected String company_id;
    protected boolean allow_requests_materialization;
    protected boolean allow_other_resources;
    protected boolean allow_only_main_entity_group_employees;
    protected boolean allow_relations;
    protected String entity_default_value;
    protected boolean quantities_enabled;
    protected int quantity_mode;

    public HRCompanyConfigTMW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompanyConfigTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "company_config_tmw";
    }

    public static int getFieldCountSTATIC()
    {
        return 9;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, allow_requests_materialization, allow_other_resources, allow_only_main_entity_group_employees, allow_relations, entity_default_value, quantities_enabled, quantity_mode, sync_stamp from company_config_tmw";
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

    public boolean getAllowRequestsMaterialization()
    {
        return allow_requests_materialization;
    }

    public boolean getAllowOtherResources()
    {
        return allow_other_resources;
    }

    public boolean getAllowOnlyMainEntityGroupEmployees()
    {
        return allow_only_main_entity_group_employees;
    }

    public boolean getAllowRelations()
    {
        return allow_relations;
    }

    public String getEntityDefaultValue()
    {
        return entity_default_value;
    }

    public boolean getQuantitiesEnabled()
    {
        return quantities_enabled;
    }

    /**
     * How quantities are filled in: 0 by quantity row, 1 by quantity and employee.
     */
    public IHRCompanyConfigTMW.QuantityMode getQuantityMode()
    {
        return quantity_mode == 1 ? IHRCompanyConfigTMW.QuantityMode.ByQuantityEmp : IHRCompanyConfigTMW.QuantityMode.ByQuantity;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        allow_requests_materialization = json.optBoolean("allow_requests_materialization", false);
        allow_other_resources = json.optBoolean("allow_other_resources", false);
        allow_only_main_entity_group_employees = json.optBoolean("allow_only_main_entity_group_employees", false);
        allow_relations = json.optBoolean("allow_relations", false);
        entity_default_value = json.optString("entity_default_value", "");
        quantities_enabled = json.optBoolean("quantities_enabled", false);
        quantity_mode = json.optInt("quantity_mode", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        allow_requests_materialization = false;
        allow_other_resources = false;
        allow_only_main_entity_group_employees = false;
        allow_relations = false;
        entity_default_value = "";
        quantities_enabled = false;
        quantity_mode = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(allow_requests_materialization, 2, err)
                .bind(allow_other_resources, 3, err)
                .bind(allow_only_main_entity_group_employees, 4, err)
                .bind(allow_relations, 5, err)
                .bind(entity_default_value, 6, err)
                .bind(quantities_enabled, 7, err)
                .bind(quantity_mode, 8, err)
                .bind(sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(allow_requests_materialization, 1, err)
                .bind(allow_other_resources, 2, err)
                .bind(allow_only_main_entity_group_employees, 3, err)
                .bind(allow_relations, 4, err)
                .bind(entity_default_value, 5, err)
                .bind(quantities_enabled, 6, err)
                .bind(quantity_mode, 7, err)
                .bind(sync_stamp, 8, err)
                .bind(company_id, 9, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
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
        company_id = query.getValue(startPos + 0, company_id);
        allow_requests_materialization = query.getValue(startPos + 1, allow_requests_materialization);
        allow_other_resources = query.getValue(startPos + 2, allow_other_resources);
        allow_only_main_entity_group_employees = query.getValue(startPos + 3, allow_only_main_entity_group_employees);
        allow_relations = query.getValue(startPos + 4, allow_relations);
        entity_default_value = query.getValue(startPos + 5, entity_default_value);
        quantities_enabled = query.getValue(startPos + 6, quantities_enabled);
        quantity_mode = query.getValue(startPos + 7, quantity_mode);
        sync_stamp = query.getValue(startPos + 8, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into company_config_tmw(company_id, allow_requests_materialization, allow_other_resources, allow_only_main_entity_group_employees, allow_relations, entity_default_value, quantities_enabled, quantity_mode, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into company_config_tmw(company_id, allow_requests_materialization, allow_other_resources, allow_only_main_entity_group_employees, allow_relations, entity_default_value, quantities_enabled, quantity_mode, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update company_config_tmw set allow_requests_materialization = ?, allow_other_resources = ?, allow_only_main_entity_group_employees = ?, allow_relations = ?, entity_default_value = ?, quantities_enabled = ?, quantity_mode = ?, sync_stamp = ? where company_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from company_config_tmw where company_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from company_config_tmw where company_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
