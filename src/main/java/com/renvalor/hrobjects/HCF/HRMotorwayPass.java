/*
 * Persists a motorway pass in a table whose name each subclass passes to the constructor. The key
 * column is derived by appending _id to that name, and every SQL string is built from it. The
 * synchronisable DAO base picks a SQL string together with its matching bind method. Statement
 * binds count from 1 and query parameters from 0, and each bind order follows the placeholders of
 * its string. The same five columns are read from a query, from a join offset or from web-service
 * JSON.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A motorway payment device or card and its validity. Each kind keeps its own table, keyed by <table>_id.
 */
public abstract class HRMotorwayPass extends DbSyncableDao
{
    /**
     * Table name and prefix of the key column; it is fixed per instance by the subclass
     * constructor.
     */
    private final String table;
    /**
     * Value of the <table>_id column, the only key column.
     */
    protected String pass_id;
    protected String description;
    protected IHRDate start_date;
    protected IHRDate end_date;

    protected HRMotorwayPass(String table)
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
        // For table telepass this gives select telepass_id, description, start_date, end_date,
        // sync_stamp from telepass.
        return "select " + table + "_id, description, start_date, end_date, sync_stamp from " + table;
    }

    public String getDescription()
    {
        return description;
    }

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // The JSON key follows the table too, e.g. telepass_id; a missing id or description
        // becomes an empty string.
        pass_id = json.optString(table + "_id", "");
        description = json.optString("description", "");
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        pass_id = "";
        description = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(pass_id, 1, err)
                .bind(description, 2, err)
                .bind(start_date, 3, err)
                .bind(end_date, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the single key for the delete string's where clause.
        stm
                .bind(pass_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string sets the four non-key columns first, so the key goes last at 5.
        stm
                .bind(description, 1, err)
                .bind(start_date, 2, err)
                .bind(end_date, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(pass_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, so the key goes to 0.
        query.setParameter(pass_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full-iterator query has no placeholders.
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
        // Offsets follow getSelectString: with startPos 0 the id is column 0 and sync_stamp column
        // 4; dates fall back to a zero date.
        pass_id = query.getValue(startPos + 0, pass_id);
        description = query.getValue(startPos + 1, description);
        start_date = query.getValue(startPos + 2, HRDate.zero());
        end_date = query.getValue(startPos + 3, HRDate.zero());
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + table + "(" + table + "_id, description, start_date, end_date, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + table + "(" + table + "_id, description, start_date, end_date, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + table + " set description = ?, start_date = ?, end_date = ?, sync_stamp = ? where " + table + "_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + table + " where " + table + "_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + table + " where " + table + "_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // For table viacard this ends in where viacard_id = ?.
        return getSelectString() + " where " + table + "_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
