package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import java.util.Collections;
import org.json.JSONException;

/**
 * A row that gives a user something (a garage, a car, a scheduling group, an employee) from start_date to
 * end_date; the row's own key columns stand between user_id and start_date.
 */
public abstract class HRUserPeriodDao extends DbSyncableDao
{
    protected int user_id;
    protected IHRDate start_date;
    protected IHRDate end_date;

    /**
     * The key columns between user_id and start_date, comma separated.
     */
    protected abstract String getKeyColumns();

    /**
     * Reads the key columns from a row of the web service, keyed by column name.
     */
    protected abstract void keyFromWebServiceValues(JSONObjectExt json) throws JSONException;

    /**
     * Binds the key columns from position pos on.
     */
    protected abstract void bindKeyColumns(DbStatement stm, int pos, errorInfo err);

    /**
     * Sets the key columns as the query's parameters from pos on.
     */
    protected abstract void setKeyParameters(DbBaseQuery query, int pos);

    /**
     * Reads the key columns starting at pos.
     */
    protected abstract void getKeyValues(DbBaseQuery query, int pos);

    /**
     * Whether start_date is part of the primary key.
     */
    protected boolean isStartDateInKey()
    {
        return true;
    }

    private int getKeyColumnCount()
    {
        return getKeyColumns().split(",").length;
    }

    private String getKeyCondition()
    {
        return "user_id = ? and " + getKeyColumns().replace(",", " = ? and") + " = ?" + (isStartDateInKey() ? " and start_date = ?" : "");
    }

    @Override
    public String getSelectString()
    {
        return "select user_id, " + getKeyColumns() + ", start_date, end_date, sync_stamp from " + getTableName();
    }

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        user_id = json.optInt("user_id", 0);
        keyFromWebServiceValues(json);
        start_date = json.getHRDate("start_date");
        end_date = json.getHRDate("end_date");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        int pos = 2 + getKeyColumnCount();
        stm.bind(user_id, 1, err);
        bindKeyColumns(stm, 2, err);
        stm
                .bind(start_date, pos, err)
                .bind(end_date, pos + 1, err)
                .bind(sync_stamp, pos + 2, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm.bind(user_id, 1, err);
        bindKeyColumns(stm, 2, err);
        if (isStartDateInKey())
            stm.bind(start_date, 2 + getKeyColumnCount(), err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        int pos = 1;
        if (!isStartDateInKey())
            stm.bind(start_date, pos++, err);
        stm
                .bind(end_date, pos, err)
                .bind(sync_stamp, pos + 1, err)
                .bind(user_id, pos + 2, err);
        bindKeyColumns(stm, pos + 3, err);
        if (isStartDateInKey())
            stm.bind(start_date, pos + 3 + getKeyColumnCount(), err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(user_id, 0);
        setKeyParameters(query, 1);
        if (isStartDateInKey())
            query.setParameter(start_date, 1 + getKeyColumnCount());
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
        int pos = startPos + 1 + getKeyColumnCount();
        user_id = query.getValue(startPos, user_id);
        getKeyValues(query, startPos + 1);
        start_date = query.getValue(pos, HRDate.zero());
        end_date = query.getValue(pos + 1, HRDate.zero());
        sync_stamp = query.getValue(pos + 2, sync_stamp);
    }

    private String getInsertColumns()
    {
        return "(user_id, " + getKeyColumns() + ", start_date, end_date, sync_stamp) values("
                + StringUtilities.join(",", Collections.nCopies(getKeyColumnCount() + 4, "?")) + ")";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into " + getTableName() + getInsertColumns();
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into " + getTableName() + getInsertColumns();
    }

    @Override
    protected String getUpdateString()
    {
        return "update " + getTableName() + " set " + (isStartDateInKey() ? "" : "start_date = ?, ") + "end_date = ?, sync_stamp = ? where " + getKeyCondition();
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where " + getKeyCondition();
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where " + getKeyCondition() + " limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where " + getKeyCondition();
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
