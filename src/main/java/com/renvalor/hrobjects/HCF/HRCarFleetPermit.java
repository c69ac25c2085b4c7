/*
 * Maps a permit row of car_fleet_permits with its car key, description and validity dates, synced
 * through sync_stamp only, without the local_modified and server_crc columns of the history
 * events. The SQL strings write the table and columns out in full, so a changed column must be
 * edited in every string, in getFieldCountSTATIC, in each bind method and in getDbValues, keeping
 * one order. Statements bind from 1 while queries read and set parameters from 0.
 */
package com.renvalor.hrobjects.HCF;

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
 * A permit of a fleet car (e.g. a limited-traffic-zone pass) and its validity.
 */
public class HRCarFleetPermit extends DbSyncableDao
{
    protected String company_id;
    protected String car_id;
    protected int row_nr;
    protected String description;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRCarFleetPermit()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetPermit();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_permits";
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the seven columns of getSelectStringSTATIC, the same seven that getDbValues reads
        // from startPos to startPos + 6.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, description, start_date, end_date, sync_stamp from car_fleet_permits";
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
        // Missing keys fall back to an empty string or 0; only the two dates go through getHRDate,
        // and sync_stamp is not taken from the JSON.
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        row_nr = json.optInt("row_nr", 0);
        description = json.optString("description", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        description = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Same order as the column list of getInsertString and getReplaceString, one position per
        // placeholder.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(description, 4, err)
                .bind(start_date, 5, err)
                .bind(end_date, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Follows getUpdateString: the three changeable columns and sync_stamp at 1 to 4, then the
        // key for the where clause at 5 to 7.
        stm
                .bind(description, 1, err)
                .bind(start_date, 2, err)
                .bind(end_date, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(company_id, 5, err)
                .bind(car_id, 6, err)
                .bind(row_nr, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // 0-based, where the statement binds above start at 1.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator select has no placeholders, so nothing is bound.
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
        // With startPos 0 these are columns 0 to 6 of getSelectStringSTATIC; a join that puts
        // other columns first passes their count as startPos.
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        description = query.getValue(startPos + 3, description);
        start_date = query.getValue(startPos + 4, HRDate.zero());
        end_date = query.getValue(startPos + 5, HRDate.zero());
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_permits(company_id, car_id, row_nr, description, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_permits(company_id, car_id, row_nr, description, start_date, end_date, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The key columns are left out of the set list, so an update does not change which car or
        // row number a permit belongs to.
        return "update car_fleet_permits set description = ?, start_date = ?, end_date = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_fleet_permits where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from car_fleet_permits where company_id = ? and car_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Uses the same seven columns as the other selects, so getDbValues reads the result from
        // startPos 0.
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
