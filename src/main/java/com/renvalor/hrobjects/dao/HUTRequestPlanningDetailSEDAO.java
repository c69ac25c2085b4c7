/*
 * Maps one row of hut_request_planning_details_se between memory, the database and web service
 * JSON. The row is identified by request source, request number and row number. The key can be
 * filled from JSON, from a query row, or from a workflow action through
 * setPrimaryKeyFromSourceDao, and the inherited base class decides when each SQL string and bind
 * method is used. Every string and bind keeps the same column order: the three key columns, then
 * infos, has_warnings, has_errors and sync_stamp. The update is the one exception, setting the
 * four value columns first and matching the key last.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HRRequestWorkFlowAction;
import org.json.JSONException;

/**
 * The outcome the server gave to the user's action on a row of a planning request.
 */
public class HUTRequestPlanningDetailSEDAO extends HRDbBidirectionalSE
{
    /**
     * Together with req_number and req_row_nr, this forms the key used by every where clause
     * below; setPrimaryKeyFromSourceDao fills it with the app code of the request source.
     */
    protected int req_source_value;
    protected int req_number;
    protected int req_row_nr;

    public HUTRequestPlanningDetailSEDAO()
    {
        // Runs the same reset as emptyValues, superclass part included, so a new object equals an
        // emptied one.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        // Returns a blank object of this exact type, which the base class can fill for another
        // row.
        return new HUTRequestPlanningDetailSEDAO();
    }

    public static String getTableNameSTATIC()
    {
        return "hut_request_planning_details_se";
    }

    public static int getFieldCountSTATIC()
    {
        // Seven matches the columns of the select, insert and replace strings.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        return "select req_source_value, req_number, req_row_nr, infos, has_warnings, has_errors, sync_stamp from hut_request_planning_details_se";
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
        // Missing keys fall back to 0, an empty infos and false; sync_stamp is not read here and
        // keeps its current value.
        req_source_value = json.optInt("req_source_value", 0);
        req_number = json.optInt("req_number", 0);
        req_row_nr = json.optInt("req_row_nr", 0);
        infos = json.optString("infos", "");
        has_warnings = json.optBoolean("has_warnings", false);
        has_errors = json.optBoolean("has_errors", false);
    }

    @Override
    public void emptyValues()
    {
        // The superclass resets its own fields first.
        super.emptyValues();
        req_source_value = 0;
        req_number = 0;
        req_row_nr = 0;
        infos = "";
        has_warnings = false;
        has_errors = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Binds in the column order of the insert and replace strings, counting from 1; any bind
        // failure is carried only by err, as the method returns true whatever it holds.
        stm
                .bind(req_source_value, 1, err)
                .bind(req_number, 2, err)
                .bind(req_row_nr, 3, err)
                .bind(infos, 4, err)
                .bind(has_warnings, 5, err)
                .bind(has_errors, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Fills the three placeholders of the delete, existence and select-by-key strings in their
        // where order.
        stm
                .bind(req_source_value, 1, err)
                .bind(req_number, 2, err)
                .bind(req_row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The order follows the update string: the four set columns at 1 to 4, then the key at 5
        // to 7; swapping the two groups would put key values into the set columns.
        stm
                .bind(infos, 1, err)
                .bind(has_warnings, 2, err)
                .bind(has_errors, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(req_source_value, 5, err)
                .bind(req_number, 6, err)
                .bind(req_row_nr, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0 here, while the statement binds above count from 1.
        query.setParameter(req_source_value, 0);
        query.setParameter(req_number, 1);
        query.setParameter(req_row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // There is nothing to bind, since the full iterator string has no placeholders and reads
        // every row.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // The plain select puts this row's columns first.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Positions follow the select string's column order, and each current value is passed as
        // the second argument; for example, with startPos 5 after a five-column row, infos is read
        // at 8.
        req_source_value = query.getValue(startPos + 0, req_source_value);
        req_number = query.getValue(startPos + 1, req_number);
        req_row_nr = query.getValue(startPos + 2, req_row_nr);
        infos = query.getValue(startPos + 3, infos);
        has_warnings = query.getValue(startPos + 4, has_warnings);
        has_errors = query.getValue(startPos + 5, has_errors);
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        // Its seven placeholders are filled by bindAllColumns.
        return "insert into hut_request_planning_details_se(req_source_value, req_number, req_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Uses the same columns as the insert; replace into writes the row even when one with a
        // conflicting key exists, replacing that row.
        return "replace into hut_request_planning_details_se(req_source_value, req_number, req_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update hut_request_planning_details_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where req_source_value = ? and req_number = ? and req_row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from hut_request_planning_details_se where req_source_value = ? and req_number = ? and req_row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single 0 or 1 value, and limit 1 stops the search at the first match.
        return "select exists(select 1 from hut_request_planning_details_se where req_source_value = ? and req_number = ? and req_row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Uses the same columns as the plain select, narrowed by the full key.
        return getSelectStringSTATIC() + " where req_source_value = ? and req_number = ? and req_row_nr = ?";
    }

    /**
     * Takes the key of the workflow action (request source, request number, row) the outcome is of.
     */
    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao)
    {
        // The cast throws ClassCastException when dao is any other kind of DAO.
        HRRequestWorkFlowAction action = (HRRequestWorkFlowAction) dao;
        req_source_value = action.getReqSource().getAppCode();
        req_number = action.getReqNumber();
        req_row_nr = action.getRowId();
    }

    @Override
    protected String getFullIteratorString()
    {
        // The full iterator walks every row of the table with no condition.
        return getSelectStringSTATIC();
    }
}
