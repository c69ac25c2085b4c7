/*
 * Maps one row of teamwork settings per company between the database, the web service and getters.
 * The constructor's column list, values() and getDbValues share one order: company_id at read
 * position 0, the seven settings at 1 to 7 and sync_stamp at 8. A column change has to be made in
 * all of them and in emptyValues and fromWebServiceValues. Of the settings, only quantity_mode is
 * converted on read, into an IHRCompanyConfigTMW.QuantityMode.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The teamwork settings of a company (table company_config_tmw).
 */
public class HRCompanyConfigTMW extends HRTableRow
{
    /**
     * Sole key column; it is set only through setCompanyId or a database read, and emptyValues
     * clears it to the empty string.
     */
    protected String company_id;
    protected boolean allow_requests_materialization;
    protected boolean allow_other_resources;
    protected boolean allow_only_main_entity_group_employees;
    protected boolean allow_relations;
    /**
     * Free text that defaults to the empty string, both in emptyValues and when the web service
     * omits the key.
     */
    protected String entity_default_value;
    protected boolean quantities_enabled;
    /**
     * Stored as a plain int; getQuantityMode gives only the value 1 a meaning of its own.
     */
    protected int quantity_mode;

    public HRCompanyConfigTMW()
    {
        super(getTableNameSTATIC(), "company_id", "allow_requests_materialization, allow_other_resources, allow_only_main_entity_group_employees, allow_relations, entity_default_value, quantities_enabled, quantity_mode");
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

    @Override
    protected Object[] key()
    {
        return new Object[] {company_id};
    }

    @Override
    protected Object[] values()
    {
        // Must follow the order of the value column list given to the constructor; the key is not
        // part of this array.
        return new Object[] {allow_requests_materialization, allow_other_resources,
                allow_only_main_entity_group_employees, allow_relations, entity_default_value,
                quantities_enabled, quantity_mode};
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0, company_id);
        allow_requests_materialization = query.getValue(1, allow_requests_materialization);
        allow_other_resources = query.getValue(2, allow_other_resources);
        allow_only_main_entity_group_employees = query.getValue(3, allow_only_main_entity_group_employees);
        allow_relations = query.getValue(4, allow_relations);
        entity_default_value = query.getValue(5, entity_default_value);
        quantities_enabled = query.getValue(6, quantities_enabled);
        quantity_mode = query.getValue(7, quantity_mode);
        // Position 8 is sync_stamp, inherited from the base row class, after the key and the seven
        // settings.
        sync_stamp = query.getValue(8, sync_stamp);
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
        // Any value other than 1 gives ByQuantity, for example 0, 2 or -1, so an unknown mode
        // never fails.
        return quantity_mode == 1 ? IHRCompanyConfigTMW.QuantityMode.ByQuantityEmp : IHRCompanyConfigTMW.QuantityMode.ByQuantity;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // company_id and sync_stamp are not read here; missing keys take the same defaults that
        // emptyValues sets.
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
        // Base fields are reset first; the constructor calls this, so a new row starts with an
        // empty key, false flags, an empty default value and mode 0.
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
}
