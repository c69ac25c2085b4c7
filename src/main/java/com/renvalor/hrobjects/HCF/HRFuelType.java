package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A fuel type of the fleet's cars.
 */
public class HRFuelType extends DbSyncableDao
{
    protected String fuel_type_id;
    protected String description;

    public HRFuelType()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRFuelType();
    }

    public static String getTableNameSTATIC()
    {
        return "fuel_types";
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    public static String getSelectStringSTATIC()
    {
        return "select fuel_type_id, description, sync_stamp from fuel_types";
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

    public String getDescription()
    {
        return description;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        fuel_type_id = json.optString("fuel_type_id", "");
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        fuel_type_id = "";
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(fuel_type_id, 1, err)
                .bind(description, 2, err)
                .bind(sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(fuel_type_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(fuel_type_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(fuel_type_id, 0);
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
        fuel_type_id = query.getValue(startPos + 0, fuel_type_id);
        description = query.getValue(startPos + 1, description);
        sync_stamp = query.getValue(startPos + 2, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into fuel_types(fuel_type_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into fuel_types(fuel_type_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update fuel_types set description = ?, sync_stamp = ? where fuel_type_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from fuel_types where fuel_type_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from fuel_types where fuel_type_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where fuel_type_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
