package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A category of a car type (e.g. the size class of a car).
 */
public class HRCarCategory extends DbSyncableDao
{
    protected String car_type_id;
    protected String car_category_id;
    protected String car_category_desc;

    public HRCarCategory()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarCategory();
    }

    public static String getTableNameSTATIC()
    {
        return "car_categories";
    }

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select car_type_id, car_category_id, car_category_desc, sync_stamp from car_categories";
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

    public String getCarCategoryDesc()
    {
        return car_category_desc;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        car_type_id = json.optString("car_type_id", "");
        car_category_id = json.optString("car_category_id", "");
        car_category_desc = json.optString("car_category_desc", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        car_type_id = "";
        car_category_id = "";
        car_category_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_type_id, 1, err)
                .bind(car_category_id, 2, err)
                .bind(car_category_desc, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_type_id, 1, err)
                .bind(car_category_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(car_category_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(car_type_id, 3, err)
                .bind(car_category_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(car_type_id, 0);
        query.setParameter(car_category_id, 1);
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
        car_type_id = query.getValue(startPos + 0, car_type_id);
        car_category_id = query.getValue(startPos + 1, car_category_id);
        car_category_desc = query.getValue(startPos + 2, car_category_desc);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_categories(car_type_id, car_category_id, car_category_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_categories(car_type_id, car_category_id, car_category_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_categories set car_category_desc = ?, sync_stamp = ? where car_type_id = ? and car_category_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_categories where car_type_id = ? and car_category_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_categories where car_type_id = ? and car_category_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where car_type_id = ? and car_category_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
