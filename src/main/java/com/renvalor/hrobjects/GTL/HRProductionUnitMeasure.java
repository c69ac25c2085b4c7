package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A unit of measure of the production quantities (table production_unit_measures).
 */
public class HRProductionUnitMeasure extends DbSyncableDao
{
    protected String unit_of_measure_id;
    protected String description;
    protected int decimals;

    public HRProductionUnitMeasure()
    {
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
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select unit_of_measure_id, description, decimals, sync_stamp from production_unit_measures";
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
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(unit_of_measure_id, 1, err)
                .bind(description, 2, err)
                .bind(decimals, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(unit_of_measure_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(description, 1, err)
                .bind(decimals, 2, err)
                .bind(sync_stamp, 3, err)
                .bind(unit_of_measure_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(unit_of_measure_id, 0);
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
        unit_of_measure_id = query.getValue(startPos + 0, unit_of_measure_id);
        description = query.getValue(startPos + 1, description);
        decimals = query.getValue(startPos + 2, decimals);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into production_unit_measures(unit_of_measure_id, description, decimals, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into production_unit_measures(unit_of_measure_id, description, decimals, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update production_unit_measures set description = ?, decimals = ?, sync_stamp = ? where unit_of_measure_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from production_unit_measures where unit_of_measure_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from production_unit_measures where unit_of_measure_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where unit_of_measure_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
