package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A version of a car model.
 */
public class HRCarVersion extends DbSyncableDao
{
    protected String car_maker_id;
    protected String car_model_id;
    protected String car_version_id;
    protected String car_version_description;

    public HRCarVersion()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarVersion();
    }

    public static String getTableNameSTATIC()
    {
        return "car_versions";
    }

    public static int getFieldCountSTATIC()
    {
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select car_maker_id, car_model_id, car_version_id, car_version_description, sync_stamp from car_versions";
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

    public String getCarVersionDescription()
    {
        return car_version_description;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        car_maker_id = json.optString("car_maker_id", "");
        car_model_id = json.optString("car_model_id", "");
        car_version_id = json.optString("car_version_id", "");
        car_version_description = json.optString("car_version_description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        car_maker_id = "";
        car_model_id = "";
        car_version_id = "";
        car_version_description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_maker_id, 1, err)
                .bind(car_model_id, 2, err)
                .bind(car_version_id, 3, err)
                .bind(car_version_description, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_maker_id, 1, err)
                .bind(car_model_id, 2, err)
                .bind(car_version_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_version_description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(car_maker_id, 3, err)
                .bind(car_model_id, 4, err)
                .bind(car_version_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(car_maker_id, 0);
        query.setParameter(car_model_id, 1);
        query.setParameter(car_version_id, 2);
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
        car_model_id = query.getValue(startPos + 1, car_model_id);
        car_version_id = query.getValue(startPos + 2, car_version_id);
        car_version_description = query.getValue(startPos + 3, car_version_description);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_versions(car_maker_id, car_model_id, car_version_id, car_version_description, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_versions(car_maker_id, car_model_id, car_version_id, car_version_description, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_versions set car_version_description = ?, sync_stamp = ? where car_maker_id = ? and car_model_id = ? and car_version_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_versions where car_maker_id = ? and car_model_id = ? and car_version_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_versions where car_maker_id = ? and car_model_id = ? and car_version_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where car_maker_id = ? and car_model_id = ? and car_version_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
