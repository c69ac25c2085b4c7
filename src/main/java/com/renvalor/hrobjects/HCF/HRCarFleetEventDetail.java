package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A line of a history event of a fleet car (company_id, car_id, row_nr, detail_nr, description),
 * in the detail table that the subclass names.
 */
public abstract class HRCarFleetEventDetail extends DbSyncableDao
{
    private final String table;
    protected String company_id;
    protected String car_id;
    protected int row_nr;
    protected int detail_nr;
    protected String description;

    protected HRCarFleetEventDetail(String table)
    {
        this.table = table;
        emptyValues();
    }

    @Override
    public String getTableName()
    {
        return table;
    }

    @Override
    public String getSelectString()
    {
        return "select company_id, car_id, row_nr, detail_nr, description, sync_stamp from " + table;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        row_nr = json.optInt("row_nr", 0);
        detail_nr = json.optInt("detail_nr", 0);
        description = json.optString("description", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        detail_nr = 0;
        description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(detail_nr, 4, err)
                .bind(description, 5, err)
                .bind(sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(detail_nr, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(description, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(car_id, 4, err)
                .bind(row_nr, 5, err)
                .bind(detail_nr, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(row_nr, 2);
        query.setParameter(detail_nr, 3);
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
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        detail_nr = query.getValue(startPos + 3, detail_nr);
        description = query.getValue(startPos + 4, description);
        sync_stamp = query.getValue(startPos + 5, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + table + "(company_id, car_id, row_nr, detail_nr, description, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + table + "(company_id, car_id, row_nr, detail_nr, description, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + table + " set description = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + table + " where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + table + " where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and car_id = ? and row_nr = ? and detail_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
