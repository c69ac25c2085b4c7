/*
 * Maps one row of production_unit_measures onto an id, a description and a decimals count. The row
 * is filled from web service JSON or from a query, with optional column offset. The base row class
 * gets the table name and column lists, and key() and values() return fields in that order.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * A unit of measure of the production quantities (table production_unit_measures).
 */
public class HRProductionUnitMeasure extends HRTableRow
{
    protected String unit_of_measure_id;
    protected String description;
    protected int decimals;

    public HRProductionUnitMeasure()
    {
        // The column lists must stay in step with key() and values(): first the id, then
        // description and decimals.
        super(getTableNameSTATIC(), "unit_of_measure_id", "description, decimals");
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRProductionUnitMeasure();
    }

    public static String getTableNameSTATIC()
    {
        return "production_unit_measures";
    }

    public static int getFieldCountSTATIC()
    {
        // Four is the three fields plus sync_stamp. This table has no local_modified column.
        return 4;
    }

    @Override
    protected Object[] key()
    {
        return new Object[] {unit_of_measure_id};
    }

    @Override
    protected Object[] values()
    {
        return new Object[] {description, decimals};
    }

    public String getUnitOfMeasureId()
    {
        return unit_of_measure_id;
    }

    public void setUnitOfMeasureId(String value)
    {
        this.unit_of_measure_id = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public int getDecimals()
    {
        return decimals;
    }

    public void setDecimals(int value)
    {
        this.decimals = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        unit_of_measure_id = json.optString("unit_of_measure_id", "");
        description = json.optString("description", "");
        // Missing keys give "", "" and 0, so a partial object leaves no field null.
        decimals = json.optInt("decimals", 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        unit_of_measure_id = "";
        description = "";
        decimals = 0;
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
        // Offsets from startPos: the id at +0, description at +1, decimals at +2 and sync_stamp at
        // +3. With startPos 5, for example, decimals is column 7.
        unit_of_measure_id = query.getValue(startPos + 0, unit_of_measure_id);
        description = query.getValue(startPos + 1, description);
        decimals = query.getValue(startPos + 2, decimals);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }
}
