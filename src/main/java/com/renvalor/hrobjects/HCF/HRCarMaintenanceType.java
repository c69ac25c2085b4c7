package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A kind of service done on fleet cars (maintenances and deadlines refer to it).
 */
public class HRCarMaintenanceType extends DbSyncableDao
{
    protected String service_type;
    protected String service_id;
    protected String service_desc;

    public HRCarMaintenanceType()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarMaintenanceType();
    }

    public static String getTableNameSTATIC()
    {
        return "car_maintenance_types";
    }

    public static int getFieldCountSTATIC()
    {
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select service_type, service_id, service_desc, sync_stamp from car_maintenance_types";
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

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        service_type = json.optString("service_type", "");
        service_id = json.optString("service_id", "");
        service_desc = json.optString("service_desc", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        service_type = "";
        service_id = "";
        service_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(service_type, 1, err)
                .bind(service_id, 2, err)
                .bind(service_desc, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(service_type, 1, err)
                .bind(service_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(service_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(service_type, 3, err)
                .bind(service_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(service_type, 0);
        query.setParameter(service_id, 1);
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
        service_type = query.getValue(startPos + 0, service_type);
        service_id = query.getValue(startPos + 1, service_id);
        service_desc = query.getValue(startPos + 2, service_desc);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_maintenance_types(service_type, service_id, service_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_maintenance_types(service_type, service_id, service_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_maintenance_types set service_desc = ?, sync_stamp = ? where service_type = ? and service_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_maintenance_types where service_type = ? and service_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_maintenance_types where service_type = ? and service_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where service_type = ? and service_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
