package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A car maker of the fleet's dictionary.
 */
public class HRCarMaker extends DbSyncableDao
{
    protected String car_maker_id;
    protected String description;

    public HRCarMaker()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarMaker();
    }

    public static String getTableNameSTATIC()
    {
        return "car_makers";
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    public static String getSelectStringSTATIC()
    {
        return "select car_maker_id, description, sync_stamp from car_makers";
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
        car_maker_id = json.optString("car_maker_id", "");
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        car_maker_id = "";
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_maker_id, 1, err)
                .bind(description, 2, err)
                .bind(sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_maker_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(car_maker_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(car_maker_id, 0);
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
        car_maker_id = query.getValue(startPos + 0, car_maker_id);
        description = query.getValue(startPos + 1, description);
        sync_stamp = query.getValue(startPos + 2, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_makers(car_maker_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_makers(car_maker_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_makers set description = ?, sync_stamp = ? where car_maker_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_makers where car_maker_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_makers where car_maker_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where car_maker_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
