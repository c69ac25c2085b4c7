/*
 * Maps one production quantity row, keyed by company and quantity, between the database, the web
 * service and getter and setter pairs. The two key columns, eight value columns and sync_stamp are
 * read in one fixed order starting at a chosen offset, so the row can be filled from a join where
 * other columns come first. getFieldCountSTATIC gives the width of that block. Unlike the company
 * settings rows, fromWebServiceValues here also fills the key. A linked HRProductionUnitMeasure
 * can be attached through a public field that none of this class's methods set.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * A production quantity that a company counts in timesheets (is_tsh) or teamwork diaries and budgets
 * (is_tmw, is_tmw_bdg), with its unit of measure (table company_production_quantities). Company
 * '000000' holds the quantities shared by all companies.
 */
public class HRCompanyProductionQuantity extends HRTableRow
{
    protected String company_id;
    protected String quantity_id;
    protected String description;
    protected String unit_of_measure_id;
    protected int order_nr;
    protected boolean is_tsh;
    protected boolean is_tmw;
    protected boolean is_tmw_bdg;
    protected boolean has_employee_attributions;
    protected boolean has_entity_attributions;
    /**
     * Filled only by outside code: the constructor, emptyValues, the database read and the web
     * service read all leave it untouched, so it stays null until a caller assigns it.
     */
    public HRProductionUnitMeasure unitMeasure_dao = null;

    public HRCompanyProductionQuantity()
    {
        super(getTableNameSTATIC(), "company_id, quantity_id", "description, unit_of_measure_id, order_nr, is_tsh, is_tmw, is_tmw_bdg, has_employee_attributions, has_entity_attributions");
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompanyProductionQuantity();
    }

    public static String getTableNameSTATIC()
    {
        return "company_production_quantities";
    }

    public static int getFieldCountSTATIC()
    {
        // Width of the block that getDbValues(query, startPos) reads: 2 key columns, 8 value
        // columns and sync_stamp, at positions startPos + 0 to startPos + 10; it must change
        // together with that method.
        return 11;
    }

    @Override
    protected Object[] key()
    {
        // Same order as the key list "company_id, quantity_id" passed to the constructor.
        return new Object[] {company_id, quantity_id};
    }

    @Override
    protected Object[] values()
    {
        // Same order as the value column list passed to the constructor; the key columns are left
        // out.
        return new Object[] {description, unit_of_measure_id, order_nr, is_tsh, is_tmw, is_tmw_bdg,
                has_employee_attributions, has_entity_attributions};
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getQuantityId()
    {
        return quantity_id;
    }

    public void setQuantityId(String value)
    {
        this.quantity_id = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getUnitOfMeasureId()
    {
        return unit_of_measure_id;
    }

    public void setUnitOfMeasureId(String value)
    {
        this.unit_of_measure_id = value;
    }

    public int getOrderNr()
    {
        return order_nr;
    }

    public void setOrderNr(int value)
    {
        this.order_nr = value;
    }

    public boolean getIsTsh()
    {
        return is_tsh;
    }

    public void setIsTsh(boolean value)
    {
        this.is_tsh = value;
    }

    public boolean getIsTmw()
    {
        return is_tmw;
    }

    public void setIsTmw(boolean value)
    {
        this.is_tmw = value;
    }

    public boolean getIsTmwBdg()
    {
        return is_tmw_bdg;
    }

    public void setIsTmwBdg(boolean value)
    {
        this.is_tmw_bdg = value;
    }

    public boolean getHasEmployeeAttributions()
    {
        return has_employee_attributions;
    }

    public void setHasEmployeeAttributions(boolean value)
    {
        this.has_employee_attributions = value;
    }

    public boolean getHasEntityAttributions()
    {
        return has_entity_attributions;
    }

    public void setHasEntityAttributions(boolean value)
    {
        this.has_entity_attributions = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Unlike the settings rows, the key columns come from the JSON too; missing keys give
        // empty strings, 0 or false, matching emptyValues, while sync_stamp and unitMeasure_dao
        // are left alone.
        company_id = json.optString("company_id", "");
        quantity_id = json.optString("quantity_id", "");
        description = json.optString("description", "");
        unit_of_measure_id = json.optString("unit_of_measure_id", "");
        order_nr = json.optInt("order_nr", 0);
        is_tsh = json.optBoolean("is_tsh", false);
        is_tmw = json.optBoolean("is_tmw", false);
        is_tmw_bdg = json.optBoolean("is_tmw_bdg", false);
        has_employee_attributions = json.optBoolean("has_employee_attributions", false);
        has_entity_attributions = json.optBoolean("has_entity_attributions", false);
    }

    @Override
    public void emptyValues()
    {
        // Resets the base fields and then each column, but not unitMeasure_dao, so a reused
        // instance keeps whatever unit row was attached to it.
        super.emptyValues();
        company_id = "";
        quantity_id = "";
        description = "";
        unit_of_measure_id = "";
        order_nr = 0;
        is_tsh = false;
        is_tmw = false;
        is_tmw_bdg = false;
        has_employee_attributions = false;
        has_entity_attributions = false;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // A plain load reads this row's columns starting at position 0.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Example: if a join puts 5 columns of another table first, passing startPos 5 reads
        // company_id at 5 and sync_stamp at 15, and the next block starts at 5 +
        // getFieldCountSTATIC() = 16.
        company_id = query.getValue(startPos + 0, company_id);
        quantity_id = query.getValue(startPos + 1, quantity_id);
        description = query.getValue(startPos + 2, description);
        unit_of_measure_id = query.getValue(startPos + 3, unit_of_measure_id);
        order_nr = query.getValue(startPos + 4, order_nr);
        is_tsh = query.getValue(startPos + 5, is_tsh);
        is_tmw = query.getValue(startPos + 6, is_tmw);
        is_tmw_bdg = query.getValue(startPos + 7, is_tmw_bdg);
        has_employee_attributions = query.getValue(startPos + 8, has_employee_attributions);
        has_entity_attributions = query.getValue(startPos + 9, has_entity_attributions);
        sync_stamp = query.getValue(startPos + 10, sync_stamp);
    }
}
