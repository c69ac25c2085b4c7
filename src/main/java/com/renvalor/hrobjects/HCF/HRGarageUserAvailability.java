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
 * A garage available to a user in a period, for his assigned car (source A) or for the cars he may book (source U).
 */
public class HRGarageUserAvailability extends DbSyncableDao
{
    protected int user_id;
    protected String garage_id;
    protected String source;
    protected IHRDate start_date;
    protected IHRDate end_date;

    public HRGarageUserAvailability()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRGarageUserAvailability();
    }

    public static String getTableNameSTATIC()
    {
        return "garages_user_availability";
    }

    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    public static String getSelectStringSTATIC()
    {
        return "select user_id, garage_id, source, start_date, end_date, sync_stamp from garages_user_availability";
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
        garage_id = json.optString("garage_id", "");
        source = json.optString("source", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        garage_id = "";
        source = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(garage_id, 2, err)
                .bind(source, 3, err)
                .bind(start_date, 4, err)
                .bind(end_date, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(user_id, 1, err)
                .bind(garage_id, 2, err)
                .bind(source, 3, err)
                .bind(start_date, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(end_date, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(user_id, 3, err)
                .bind(garage_id, 4, err)
                .bind(source, 5, err)
                .bind(start_date, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        query.setParameter(garage_id, 1);
        query.setParameter(source, 2);
        query.setParameter(start_date, 3);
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
        garage_id = query.getValue(startPos + 1, garage_id);
        source = query.getValue(startPos + 2, source);
        start_date = query.getValue(startPos + 3, HRDate.zero());
        end_date = query.getValue(startPos + 4, HRDate.zero());
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into garages_user_availability(user_id, garage_id, source, start_date, end_date, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into garages_user_availability(user_id, garage_id, source, start_date, end_date, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update garages_user_availability set end_date = ?, sync_stamp = ? where user_id = ? and garage_id = ? and source = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from garages_user_availability where user_id = ? and garage_id = ? and source = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from garages_user_availability where user_id = ? and garage_id = ? and source = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where user_id = ? and garage_id = ? and source = ? and start_date = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
