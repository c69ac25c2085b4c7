package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A car that a user may assign to the activities of a scheduling group in a period.
 */
public class HRUserCarFleetSchdGroupHUT extends DbSyncableDao
{
    protected int user_id;
    protected String car_company_id;
    protected String car_id;
    protected String schd_group_company_id;
    protected String schd_group_id;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRUserCarFleetSchdGroupHUT()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserCarFleetSchdGroupHUT();
    }

    public static String getTableNameSTATIC()
    {
        return "user_car_fleet_schd_groups_hut";
    }

    public static int getFieldCountSTATIC()
    {
        return 8;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, car_company_id, car_id, schd_group_company_id, schd_group_id, start_date, end_date, sync_stamp from user_car_fleet_schd_groups_hut";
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
        user_id = json.optInt("user_id", 0);
        car_company_id = json.optString("car_company_id", "");
        car_id = json.optString("car_id", "");
        schd_group_company_id = json.optString("schd_group_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        car_company_id = "";
        car_id = "";
        schd_group_company_id = "";
        schd_group_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(car_company_id, 2, err)
                .bind(car_id, 3, err)
                .bind(schd_group_company_id, 4, err)
                .bind(schd_group_id, 5, err)
                .bind(start_date, 6, err)
                .bind(end_date, 7, err)
                .bind(sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(car_company_id, 2, err)
                .bind(car_id, 3, err)
                .bind(schd_group_company_id, 4, err)
                .bind(schd_group_id, 5, err)
                .bind(start_date, 6, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(user_id, 3, err)
                .bind(car_company_id, 4, err)
                .bind(car_id, 5, err)
                .bind(schd_group_company_id, 6, err)
                .bind(schd_group_id, 7, err)
                .bind(start_date, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        query.setParameter(car_company_id, 1);
        query.setParameter(car_id, 2);
        query.setParameter(schd_group_company_id, 3);
        query.setParameter(schd_group_id, 4);
        query.setParameter(start_date, 5);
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
        user_id = query.getValue(startPos + 0, user_id);
        car_company_id = query.getValue(startPos + 1, car_company_id);
        car_id = query.getValue(startPos + 2, car_id);
        schd_group_company_id = query.getValue(startPos + 3, schd_group_company_id);
        schd_group_id = query.getValue(startPos + 4, schd_group_id);
        start_date = query.getValue(startPos + 5, start_date);
        end_date = query.getValue(startPos + 6, end_date);
        sync_stamp = query.getValue(startPos + 7, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_car_fleet_schd_groups_hut(user_id, car_company_id, car_id, schd_group_company_id, schd_group_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into user_car_fleet_schd_groups_hut(user_id, car_company_id, car_id, schd_group_company_id, schd_group_id, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update user_car_fleet_schd_groups_hut set end_date = ?, sync_stamp = ? where user_id = ? and car_company_id = ? and car_id = ? and schd_group_company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_car_fleet_schd_groups_hut where user_id = ? and car_company_id = ? and car_id = ? and schd_group_company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from user_car_fleet_schd_groups_hut where user_id = ? and car_company_id = ? and car_id = ? and schd_group_company_id = ? and schd_group_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where user_id = ? and car_company_id = ? and car_id = ? and schd_group_company_id = ? and schd_group_id = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
