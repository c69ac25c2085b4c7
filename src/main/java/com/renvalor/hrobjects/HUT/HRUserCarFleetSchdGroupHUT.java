/*
 * Maps a row of table user_car_fleet_schd_groups_hut whose key joins a car (its company and id) to
 * a scheduling group (its company and id). The class supplies only these four key columns, through
 * getKeyColumns, bindKeyColumns, setKeyParameters and getKeyValues, each starting at a position
 * the caller passes, while the user and period columns are handled by HRUserPeriodDao. All four
 * methods must keep the same column order.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRUserPeriodDao;
import org.json.JSONException;

/**
 * A car that a user may assign to the activities of a scheduling group in a period.
 */
public class HRUserCarFleetSchdGroupHUT extends HRUserPeriodDao
{
    protected String car_company_id;
    protected String car_id;
    protected String schd_group_company_id;
    protected String schd_group_id;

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

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumns()
    {
        // This order is the one the bind, parameter and read methods below follow.
        return "car_company_id, car_id, schd_group_company_id, schd_group_id";
    }

    @Override
    protected void keyFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        car_company_id = json.optString("car_company_id", "");
        car_id = json.optString("car_id", "");
        schd_group_company_id = json.optString("schd_group_company_id", "");
        schd_group_id = json.optString("schd_group_id", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        car_company_id = "";
        car_id = "";
        schd_group_company_id = "";
        schd_group_id = "";
    }

    @Override
    protected void bindKeyColumns(DbStatement stm, int pos, errorInfo err)
    {
        // The four key values go to consecutive positions from pos; with pos 3, car_company_id is
        // bound at 3 and schd_group_id at 6.
        stm
                .bind(car_company_id, pos, err)
                .bind(car_id, pos + 1, err)
                .bind(schd_group_company_id, pos + 2, err)
                .bind(schd_group_id, pos + 3, err);
    }

    @Override
    protected void setKeyParameters(DbBaseQuery query, int pos)
    {
        // Same order and offsets as bindKeyColumns, for the parameters of a query.
        query.setParameter(car_company_id, pos);
        query.setParameter(car_id, pos + 1);
        query.setParameter(schd_group_company_id, pos + 2);
        query.setParameter(schd_group_id, pos + 3);
    }

    @Override
    protected void getKeyValues(DbBaseQuery query, int pos)
    {
        // Reads the key back from consecutive columns starting at pos, in the order of
        // getKeyColumns.
        car_company_id = query.getValue(pos, car_company_id);
        car_id = query.getValue(pos + 1, car_id);
        schd_group_company_id = query.getValue(pos + 2, schd_group_company_id);
        schd_group_id = query.getValue(pos + 3, schd_group_id);
    }
}
